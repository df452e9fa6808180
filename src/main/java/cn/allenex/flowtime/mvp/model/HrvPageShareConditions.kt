/*
 * Immutable value holding one double, min_data_valid_ratio, with data-class equality and copy.
 */
package cn.allenex.flowtime.mvp.model

data class HrvPageShareConditions(
        val min_data_valid_ratio: Double
)
