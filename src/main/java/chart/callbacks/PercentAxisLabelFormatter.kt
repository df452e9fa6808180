/*
 * Labels only the y values 0, 100 and 200, writing "0", "100" and "100", and leaves every other
 * tick blank.
 */
package chart.callbacks

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter

internal class PercentAxisLabelFormatter : ValueFormatter() {
    override fun getAxisLabel(value: Float, base: AxisBase): String {
        return when {
            // Exact float comparison, so a tick at 50f or 99.99f gets an empty label.
            value == 0f -> {
                "0"
            }
            value == 100f -> {
                "100"
            }
            value == 200f -> {
                "100"
            }
            else -> {
                ""
            }
        }
    }
}
