/*
 * When a point of the spectrum chart is picked, it hides the legend row and colors each icon view
 * with the line color at the same index. It renders those icon views with draw2Bitmap. It then
 * gives every entry whose x equals the picked x the rendered icon of its own series, so all series
 * are marked at that x. Icons on all other entries are cleared.
 */
package chart.callbacks

import android.view.View

import cn.allenex.flowtimezh.R
import cn.allenex.uicomponentsdk.report.ReportOptionalBrainwaveSpectrumView
import cn.allenex.uicomponentsdk.widget.ChartIconView
import cn.allenex.uicomponentsdk.widget.CustomLineChart

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.MPPointF

import android.widget.LinearLayout

import kotlin.jvm.internal.Ref

import utils.draw2Bitmap

/**
 * iconViews is a Ref, so the list the owner stores in element later is the one read on each
 * selection.
 */
class SpectrumSelectionListener(val spectrumView: ReportOptionalBrainwaveSpectrumView,
                                val iconViews: Ref.ObjectRef<List<ChartIconView>>) :
    OnChartValueSelectedListener {
    override fun onValueSelected(
        e: Entry,
        h: Highlight?
    ) {
        spectrumView.findViewById<CustomLineChart>(R.id.chart).highlightValue(null, false)
        // GONE, unlike INVISIBLE, also frees the legend's space.
        spectrumView.findViewById<LinearLayout>(R.id.ll_legend_parent).visibility = View.GONE
        iconViews.element.indices.forEach {
            // lineColors must be non-null (the !! throws otherwise) and hold at least as many
            // items as iconViews.
            iconViews.element[it].color = spectrumView.lineColors!![it].toInt()
        }
        iconViews.element.map {
            it.draw2Bitmap(context = spectrumView.context)
        }.apply {
            // Series i uses the i-th rendered icon, so iconViews needs at least as many items as
            // dataSets. For example, picking x = 5 on series 0 gives series 1's entry at x = 5 the
            // icon at index 1.
            spectrumView.dataSets.indices.forEach {
                spectrumView.dataSets[it].setDrawIcons(true)
                spectrumView.dataSets[it].iconsOffset = MPPointF(0f, 0f)
                (spectrumView.dataSets[it] as LineDataSet).values.forEach { entry ->
                    if (entry.x == e.x) {
                        entry.icon = this[it]
                    } else {
                        entry.icon = null
                    }
                }
            }
        }
        // This is the same highlight, re-applied with false, after the icons are rebuilt.
        spectrumView.findViewById<CustomLineChart>(R.id.chart).highlightValue(h, false)
    }

    override fun onNothingSelected() {
        spectrumView.resetSelection()
    }

}
