/*
 * Gson fills these fields from the snake_case JSON keys in the annotations: a Double, an Int, a
 * list of Ints and a list of Doubles.
 */
package cn.allenex.flowtime.mvp.model.meditation

import com.google.gson.annotations.SerializedName

data class Coherence(
    @SerializedName("coherence_avg")
    val coherenceAvg: Double,
    @SerializedName("coherence_duration")
    val coherenceDuration: Int,
    @SerializedName("coherence_flag")
    val coherenceFlag: List<Int>,
    @SerializedName("coherence_rec")
    val coherenceRec: List<Double>
)
