/*
 * Gson fills these fields from snake_case JSON keys; averages and hrvRec entries are Double, while
 * hrMax, hrMin and hrRec entries are Int.
 */
package cn.allenex.flowtime.mvp.model.meditation

import com.google.gson.annotations.SerializedName

data class HrV2(
        @SerializedName("hr_avg")
        val hrAvg: Double,
        @SerializedName("hr_max")
        val hrMax: Int,
        @SerializedName("hr_min")
        val hrMin: Int,
        @SerializedName("hr_rec")
        val hrRec: List<Int>,
        @SerializedName("hrv_avg")
        val hrvAvg: Double,
        @SerializedName("hrv_rec")
        val hrvRec: List<Double>
)
