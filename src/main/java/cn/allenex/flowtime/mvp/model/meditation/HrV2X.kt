/*
 * Holds a start and stop pair kept as raw, unparsed strings.
 */
package cn.allenex.flowtime.mvp.model.meditation

data class HrV2X(
    val start: String,
    val stop: String
)
