/*
 * Labels the x axis with value × 0.8 / 60 to one decimal place, and logs the axis entries on every
 * call.
 */
package chart.callbacks

import android.util.Log
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.formatter.ValueFormatter

internal class XAxisTimeFormatter(
    private val axis: XAxis,
) : ValueFormatter() {
    override fun getAxisLabel(value: Float, base: AxisBase): String {
        Log.d("####", "x entry is ${axis.mEntries.contentToString()}")
        // For example, 75 gives 75 × 0.8 / 60 = 1.0, shown as "1.0". String.format uses the
        // default locale, so the decimal mark may be a comma.
        return String.format("%.1f", ((value) * 0.8f / 60))
    }
}
