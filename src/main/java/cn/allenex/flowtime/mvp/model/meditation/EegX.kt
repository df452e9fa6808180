/*
 * Holds a start and a stop string, the same shape as CoherenceX.
 */
package cn.allenex.flowtime.mvp.model.meditation

data class EegX(
    val start: String,
    val stop: String
)
