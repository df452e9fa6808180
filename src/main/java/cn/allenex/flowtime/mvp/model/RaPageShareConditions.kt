/*
 * Gson fills min_r_a_value from the JSON key "min_r&a_value"; the ratio field uses its own name.
 */
package cn.allenex.flowtime.mvp.model

import com.google.gson.annotations.SerializedName

data class RaPageShareConditions(
    val min_data_valid_ratio: Double,
    @SerializedName("min_r&a_value")
    val min_r_a_value: Int
)
