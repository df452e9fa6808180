/*
 * Carries start and stop as strings without any format validation.
 */
package cn.allenex.flowtime.mvp.model.meditation

data class PleasureX(
    val start: String,
    val stop: String
)
