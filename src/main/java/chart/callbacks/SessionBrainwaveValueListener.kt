/*
 * Puts a coloured icon on every stacked line at the selected x. Each icon view is coloured by
 * index from chart.lineColors and rendered to a drawable. The drawable at index i goes to data set
 * i, on entries whose x equals the selected x, and all other entries are cleared. The highlight h
 * is then restored without calling the listener again, and clearing the selection refreshes the
 * chart.
 */
package chart.callbacks

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import cn.allenex.flowtimezh.R
import cn.allenex.uicomponentsdk.report.SessionBrainwaveStackChart
import cn.allenex.uicomponentsdk.widget.ChartIconView
import cn.allenex.uicomponentsdk.widget.CustomLineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.MPPointF
import kotlin.jvm.internal.Ref
import viewutils.updateDrawableIcon

internal class SessionBrainwaveValueListener(
    private val chart: SessionBrainwaveStackChart,
    private val iconHolders: Ref.ObjectRef<List<ChartIconView>>,
) : OnChartValueSelectedListener {
    override fun onValueSelected(e: Entry, h: Highlight?) {
        (chart.findCachedViewById(R.id.chart) as CustomLineChart).highlightValue(null as Highlight?, false)
        (chart.findCachedViewById(R.id.ll_title) as LinearLayout).visibility = View.GONE


        // lineColors must be non-null, each string must parse with Color.parseColor, and there
        // must be at least as many colours as icon views. The whole list is parsed once for each
        // view, for example 3 views with 3 colours means 9 parses.
        iconHolders.element.forEachIndexed { index, chartIconView ->
            chartIconView.setColor(
                chart.lineColors!!.map {
                    Color.parseColor(it)
                }.toIntArray()[index]
            )
        }
        // drawableIcons[index] is read for each data set, so there must be at least as many icon
        // views as data sets, or indexing throws.
        val drawableIcons =
            iconHolders.element.map { it.updateDrawableIcon(chart.context) }
        ((chart.findCachedViewById(R.id.chart) as CustomLineChart).data as LineData).dataSets.forEachIndexed { index, dataset ->
            ((chart.findCachedViewById(R.id.chart) as CustomLineChart).data as LineData).dataSets[index].setDrawIcons(true)
            ((chart.findCachedViewById(R.id.chart) as CustomLineChart).data as LineData).dataSets[index].iconsOffset = MPPointF(0F, 0F)
            val lineDataSet =
                ((chart.findCachedViewById(R.id.chart) as CustomLineChart).data as LineData).dataSets[index] as LineDataSet
            lineDataSet.values.forEach {
                // Exact float match, so a line with no entry at the selected x shows no icon.
                if (it.x == e.x) {
                    it.icon = drawableIcons[index]
                } else {
                    it.icon = null
                }
            }
        }

        (chart.findCachedViewById(R.id.chart) as CustomLineChart).highlightValue(h, false)
    }

    /**
     * Refreshing puts the chart back into its non-selected state.
     */
    override fun onNothingSelected() {
        chart.refreshChart()
    }
}
