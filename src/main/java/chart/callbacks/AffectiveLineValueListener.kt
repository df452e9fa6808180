/*
 * When a point is picked, marks the attention line (data set 0) and the relaxation line (data set
 * 1) with an icon at the selected x only. It clears the highlight, colours both icon views from
 * the card's line colours, renders them into drawables stored back on the card and hides the title
 * row. It then sets icons entry by entry and restores the highlight h. When nothing is selected,
 * the card is refreshed.
 */
package chart.callbacks

import android.view.View
import android.widget.LinearLayout
import cn.allenex.flowtimezh.R
import cn.allenex.uicomponentsdk.report.ReportAffectiveLineChartCard
import cn.allenex.uicomponentsdk.widget.ChartIconView
import cn.allenex.uicomponentsdk.widget.CustomLineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.MPPointF
import kotlin.jvm.internal.Ref
import viewutils.updateDrawableIcon

/**
 * chart的click点回调
 */
internal class AffectiveLineValueListener(
    private val card: ReportAffectiveLineChartCard,
    private val attentionIconHolder: Ref.ObjectRef<ChartIconView>,
    private val relaxationIconHolder: Ref.ObjectRef<ChartIconView>,
) : OnChartValueSelectedListener {
    /**
     * Both highlightValue calls pass false, so this listener is not re-entered from inside itself.
     * The holders' element is read on each call, so whatever view a holder points to at that
     * moment is the one coloured.
     */
    override fun onValueSelected(e: Entry, h: Highlight?) {
        (card.findCachedViewById(R.id.chart) as CustomLineChart).highlightValue(null as Highlight?, false)
        attentionIconHolder.element.setColor(card.attentionLineColor)
        relaxationIconHolder.element.setColor(card.relaxationLineColor)
        card.attentionDrawableIcon = attentionIconHolder.element.updateDrawableIcon(card.context)
        card.relaxationDrawableIcon = relaxationIconHolder.element.updateDrawableIcon(card.context)
        (card.findCachedViewById(R.id.ll_title) as LinearLayout).visibility = View.INVISIBLE
        // Needs at least two data sets, with index 0 for attention and index 1 for relaxation.
        card.dataSets[0].setDrawIcons(true)
        card.dataSets[0].iconsOffset = MPPointF(0F, 3F)
        (card.dataSets[0] as LineDataSet).values.forEach {
            // The floats are compared exactly, so only entries whose x equals the selected x get
            // the icon, and every other entry loses any icon it had from an earlier selection.
            if (it.x == e.x) {
                it.icon = card.attentionDrawableIcon
            } else {
                it.icon = null
            }
        }
        card.dataSets[1].setDrawIcons(true)
        card.dataSets[1].iconsOffset = MPPointF(0F, 3F)
        (card.dataSets[1] as LineDataSet).values?.forEach {
            if (it.x == e.x) {
                it.icon = card.relaxationDrawableIcon
            } else {
                it.icon = null
            }
        }

        (card.findCachedViewById(R.id.chart) as CustomLineChart).highlightValue(h, false)
    }

    override fun onNothingSelected() {
        // 刷新
        card.refreshChart()
    }

}
