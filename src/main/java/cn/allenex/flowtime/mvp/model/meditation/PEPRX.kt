/*
 * Pairs start and stop as plain strings, with no parsing.
 */
package cn.allenex.flowtime.mvp.model.meditation

data class PEPRX(
    val start: String,
    val stop: String
)
