package cn.allenex.flowtime.mvp.model

import com.google.gson.annotations.SerializedName

/**
 * The remote "share" condition: when a report screen offers sharing.
 */
data class FirebaseRemoteConfigShare(
    val course_page_share_conditions: CoursePageShareConditions,
    val hrv_page_share_conditions: HrvPageShareConditions,
    val pressure_page_share_conditions: PressurePageShareConditions,
    @SerializedName("r&a_page_share_conditions")
    val r_a_page_share_conditions: RaPageShareConditions
)
