/*
 * Relaxation of a report: one average and the recorded series behind it.
 */
package cn.allenex.flowtime.mvp.model.meditation

import com.google.gson.annotations.SerializedName

data class Relaxation(
    @SerializedName("relaxation_avg")
    val relaxationAvg: Double,
    @SerializedName("relaxation_rec")
    val relaxationRec: List<Double>
)
