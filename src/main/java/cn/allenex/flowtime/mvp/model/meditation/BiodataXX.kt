/*
 * Gson-mapped value of three strings, with hr read from the "hr-v2" key.
 */
package cn.allenex.flowtime.mvp.model.meditation

import com.google.gson.annotations.SerializedName

data class BiodataXX(
    val eeg: String,
    @SerializedName("hr-v2")
    val hr: String,
    val pepr: String
)
