/*
 * On selection, hides the title row, clears the highlight, turns on icons for the one line but
 * sets every entry's icon to null, and then restores the highlight h without calling the listener
 * again. When nothing is selected, the chart is refreshed.
 */
package chart.callbacks

import android.view.View
import android.widget.LinearLayout
import cn.allenex.flowtimezh.R
import cn.allenex.uicomponentsdk.report.SessionCommonChart
import cn.allenex.uicomponentsdk.widget.CustomLineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.MPPointF

/**
 * chart的click点回调
 */
internal class CommonChartValueListener(
    private val chart: SessionCommonChart,
) : OnChartValueSelectedListener {
    override fun onValueSelected(e: Entry, h: Highlight?) {
        (chart.findCachedViewById(R.id.ll_title) as LinearLayout).visibility = View.INVISIBLE
        // 高亮线消失
        (chart.findCachedViewById(R.id.chart) as CustomLineChart).highlightValue(null as Highlight?, false)
        chart.lineDataSet?.setDrawIcons(true)
        chart.lineDataSet?.iconsOffset = MPPointF(0F, 3F)
        // Unlike the multi-line listeners, no entry gets an icon here; this only removes icons
        // from earlier selections, and does nothing when lineDataSet or its values are null.
        chart.lineDataSet?.values?.forEach {
            it.icon = null
        }
        (chart.findCachedViewById(R.id.chart) as CustomLineChart).highlightValue(h, false)
    }

    override fun onNothingSelected() {
        // 刷新
        chart.refreshChart()
    }

}
