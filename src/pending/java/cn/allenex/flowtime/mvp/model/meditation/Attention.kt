package cn.allenex.flowtime.mvp.model.meditation

import pb.c_2

/**
 * The c_2 keys are snake_case while the Kotlin properties stay camelCase.
 */
data class Attention(
    @field:c_2("attention_avg")
    val attentionAvg: Double,
    @field:c_2("attention_rec")
    val attentionRec: List<Double>
)
