/*
 * A start time and a stop time, both kept as strings.
 */
package cn.allenex.flowtime.mvp.model.meditation

data class RelaxationX(
    val start: String,
    val stop: String
)
