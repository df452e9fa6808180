/*
 * Pairs an integer average with an untyped arousal_rec value.
 */
package cn.allenex.flowtime.mvp.model.meditation

data class Arousal(
    val arousal_avg: Int,
    val arousal_rec: Any
)
