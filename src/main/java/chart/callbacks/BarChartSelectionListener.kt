/*
 * Reacts to a bar being picked in a TrendCommonBarChart. It hides the title row and turns off and
 * clears icons on every entry of chart.set. It then re-applies the picked highlight. When nothing
 * is selected, the work is handed to resetSelection.
 */
package chart.callbacks

import android.view.View
import android.widget.LinearLayout

import cn.allenex.flowtimezh.R
import cn.allenex.uicomponentsdk.report.TrendCommonBarChart
import cn.allenex.uicomponentsdk.widget.CustomBarChart

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.MPPointF

class BarChartSelectionListener(val chart: TrendCommonBarChart) :
    OnChartValueSelectedListener {
    override fun onValueSelected(
        e: Entry,
        h: Highlight?
    ) {
        // INVISIBLE keeps the title row's space, so the chart does not shift while a bar is
        // selected.
        chart.findViewById<LinearLayout>(R.id.ll_title).visibility =
            View.INVISIBLE
        // Both highlight calls pass false so that this listener is not invoked again from inside
        // itself.
        chart.findViewById<CustomBarChart>(R.id.chart).highlightValue(null, false)
        chart.set.run {
            setDrawIcons(false)
            iconsOffset = MPPointF(0f, 3f)
            values.forEach { entry ->
                entry.icon = null
            }
        }
        chart.findViewById<CustomBarChart>(R.id.chart).highlightValue(h, false)
    }

    override fun onNothingSelected() {
        chart.resetSelection()
    }

}
