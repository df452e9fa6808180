/*
 * Holds a statistic's label and whether it is shown, true by default.
 */
package app.adapter

data class StatisticsEditEntity (
        var name: String? = null,
        var isShow: Boolean = true
)
