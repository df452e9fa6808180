/*
 * Gson maps pressure_avg and pressure_rec into an average and a Double list.
 */
package cn.allenex.flowtime.mvp.model.meditation

import com.google.gson.annotations.SerializedName

data class Pressure(
        @SerializedName("pressure_avg")
        val pressureAvg: Double,
        @SerializedName("pressure_rec")
        val pressureRec: List<Double>
)
