/*
 * Holds a start and a stop string as an immutable value with equality.
 */
package cn.allenex.flowtime.mvp.model.meditation

data class CoherenceX(
    val start: String,
    val stop: String
)
