/*
 * Groups eeg, hr and pepr data; Gson fills hr from the "hr-v2" key.
 */
package cn.allenex.flowtime.mvp.model.meditation

import com.google.gson.annotations.SerializedName

data class Biodata(
    val eeg: Eeg,
    @field:SerializedName("hr-v2")
    val hr: HrV2,
    val pepr: PEPR
)
