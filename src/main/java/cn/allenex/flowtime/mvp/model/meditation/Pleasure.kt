/*
 * Gson maps pleasure_avg and pleasure_rec into an average and a Double list.
 */
package cn.allenex.flowtime.mvp.model.meditation

import com.google.gson.annotations.SerializedName

data class Pleasure(
        @SerializedName("pleasure_avg")
        val pleasureAvg: Double,
        @SerializedName("pleasure_rec")
        val pleasureRec: List<Double>
)
