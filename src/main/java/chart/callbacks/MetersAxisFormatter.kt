/*
 * Formats axis values as a one-decimal figure with an m suffix.
 */
package chart.callbacks

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter

class MetersAxisFormatter : ValueFormatter() {
    override fun getAxisLabel(value: Float, axis: AxisBase): String {
        // For example, 75 gives 75 × 0.8 / 60 = 1.0, shown as "1.0m".
        val str = "%.1f".format(value * 0.8f / 60)
        return "${str}m"
    }
}
