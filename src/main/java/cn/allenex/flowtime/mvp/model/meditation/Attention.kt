package cn.allenex.flowtime.mvp.model.meditation

import com.google.gson.annotations.SerializedName

/**
 * The JSON keys are snake_case while the Kotlin properties stay camelCase.
 */
data class Attention(
    @field:SerializedName("attention_avg")
    val attentionAvg: Double,
    @field:SerializedName("attention_rec")
    val attentionRec: List<Double>
)
