/*
 * Stores a start and stop pair as unvalidated raw text strings.
 */
package cn.allenex.flowtime.mvp.model.meditation

data class PressureX(
    val start: String,
    val stop: String
)
