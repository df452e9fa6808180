/*
 * Marks the picked point of a TrendBrainwaveChart's line chart with the chart's drawable icon. It
 * first removes every icon from all data sets, so at most the picked entry carries one afterwards.
 * It then re-applies the highlight without calling back into this listener.
 */
package chart.callbacks

import android.view.View
import android.widget.LinearLayout

import cn.allenex.flowtimezh.R
import cn.allenex.uicomponentsdk.report.TrendBrainwaveChart
import cn.allenex.uicomponentsdk.widget.CustomLineChart

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.MPPointF

class BrainwaveChartSelectionListener(val chart: TrendBrainwaveChart) :
    OnChartValueSelectedListener {
    override fun onValueSelected(
        e: Entry,
        highlight: Highlight?
    ) {
        chart.findViewById<LinearLayout>(R.id.ll_title).visibility =
            View.INVISIBLE
        chart.findViewById<CustomLineChart>(R.id.chart).highlightValue(null, false)
        (chart.findViewById<CustomLineChart>(R.id.chart).data as LineData).dataSets.forEach {
            it.setDrawIcons(true)
            it.iconsOffset = MPPointF(0f, 3F)
            (it as LineDataSet).values.forEach { entry ->
                entry.icon = null
            }
        }
        // Icons of all sets were cleared above, so after picking one point and then another only
        // the later point shows the icon.
        e.icon = chart.drawableIcon
        chart.findViewById<CustomLineChart>(R.id.chart).highlightValue(highlight, false)
    }

    override fun onNothingSelected() {
        chart.resetSelection()
    }

}
