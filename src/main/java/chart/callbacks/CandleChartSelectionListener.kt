/*
 * Handles a value being picked in a TrendCommonCandleChart. It hides the title row, then turns on
 * icon drawing for both set2 and set1 and removes every icon from their entries. It gives only the
 * picked entry the chart's drawable icon and re-applies the highlight.
 */
package chart.callbacks

import android.view.View
import android.widget.LinearLayout

import cn.allenex.flowtimezh.R
import cn.allenex.uicomponentsdk.report.TrendCommonCandleChart
import cn.allenex.uicomponentsdk.widget.CustomCombinedChart

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.MPPointF

class CandleChartSelectionListener(val chart: TrendCommonCandleChart) :
    OnChartValueSelectedListener {
    override fun onValueSelected(
        e: Entry,
        h: Highlight?
    ) {
        chart.findViewById<LinearLayout>(R.id.ll_title).visibility =
            View.INVISIBLE
        // Clearing and then re-applying the highlight both use false, so onValueSelected is not
        // re-entered.
        chart.findViewById<CustomCombinedChart>(R.id.chart).highlightValue(null, false)
        chart.set2.run {
            setDrawIcons(true)
            iconsOffset = MPPointF(0f, 3f)
            values.forEach { entry ->
                entry.icon = null
            }
        }
        chart.set1.run {
            setDrawIcons(true)
            iconsOffset = MPPointF(0f, 3f)
            values.forEach { entry ->
                entry.icon = null
            }
        }
        // Both sets were just cleared, so picking an entry in set1 and then one in set2 leaves
        // only the second entry marked.
        e.icon = chart.drawableIcon
        chart.findViewById<CustomCombinedChart>(R.id.chart).highlightValue(h, false)
    }

    override fun onNothingSelected() {
        chart.resetSelection()
    }

}
