/*
 * Switches the affective line card between two touch modes: dragging the chart, and a highlight
 * that follows the finger. A gesture start stops scrolling, hands the card's data sets to its
 * marker and sets vertical-only highlight lines. A long press turns on highlight mode, unless a
 * fling in the same gesture has already set the card's drag flag. Gesture end clears the flag,
 * restores dragging, turns highlight-per-drag off and refreshes, so every new gesture starts in
 * drag mode.
 */
package chart.callbacks

import android.view.MotionEvent
import cn.allenex.flowtimezh.R
import cn.allenex.uicomponentsdk.report.ReportAffectiveLineChartCard
import cn.allenex.uicomponentsdk.widget.CustomLineChart
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener

internal class AffectiveLineGestureListener(
    private val card: ReportAffectiveLineChartCard,
) : OnChartGestureListener {
    override fun onChartGestureStart(me: MotionEvent, lastPerformedGesture: ChartTouchListener.ChartGesture?) {
        (card.findCachedViewById(R.id.chart) as CustomLineChart).disableScroll()
        card.marker.setDataSets(card.dataSets)
        // The cast needs every entry of card.dataSets to be a LineDataSet, or the gesture start
        // throws a ClassCastException.
        card.dataSets.map { it as LineDataSet }.forEach {
            it.setDrawHorizontalHighlightIndicator(false)
            it.setDrawVerticalHighlightIndicator(true)
        }
    }

    override fun onChartGestureEnd(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {
        card.setDrag(false)
        (card.findCachedViewById(R.id.chart) as CustomLineChart).setDragEnabled(true)
        (card.findCachedViewById(R.id.chart) as CustomLineChart).setHighlightPerDragEnabled(false)
        card.refreshChart()
    }

    override fun onChartLongPressed(me: MotionEvent) {
        // The flag is set only by onChartFling and cleared only by onChartGestureEnd, so a long
        // press after a fling in the same gesture is ignored.
        if (card.isDragging) {
            return
        }
        // 长按后停止拖动图表,改为随手指高亮
        (card.findCachedViewById(R.id.chart) as CustomLineChart).setHighlightPerDragEnabled(true)
        (card.findCachedViewById(R.id.chart) as CustomLineChart).setDragEnabled(false)
        // Passing true to highlightValue forwards the touched point to the chart's value-selected
        // listener, which draws the icons.
        val highLight =
            (card.findCachedViewById(R.id.chart) as CustomLineChart).getHighlightByTouchPoint(me.x, me.y)
        (card.findCachedViewById(R.id.chart) as CustomLineChart).highlightValue(highLight, true)
    }

    override fun onChartDoubleTapped(me: MotionEvent?) {
    }

    override fun onChartSingleTapped(me: MotionEvent) {
    }

    override fun onChartFling(
        me1: MotionEvent?,
        me2: MotionEvent?,
        velocityX: Float,
        velocityY: Float,
    ) {
        card.setDrag(true)
        card.refreshChart()
        // 每滑动一次, 更新一次
    }

    override fun onChartScale(me: MotionEvent?, scaleX: Float, scaleY: Float) {
    }

    override fun onChartTranslate(me: MotionEvent?, dX: Float, dY: Float) {
    }
}
