/*
 * Gives the stacked brainwave chart the drag and highlight modes, reading its data sets straight
 * from the chart's LineData. A gesture start stops scrolling, gives those sets to the marker and
 * sets vertical-only highlight lines. A long press enters highlight mode unless a fling in the
 * same gesture has set the drag flag. Gesture end clears the flag, restores dragging, turns
 * highlight-per-drag off and refreshes.
 */
package chart.callbacks

import android.view.MotionEvent
import cn.allenex.flowtimezh.R
import cn.allenex.uicomponentsdk.report.SessionBrainwaveStackChart
import cn.allenex.uicomponentsdk.widget.CustomLineChart
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener

internal class SessionBrainwaveGestureListener(
    private val chart: SessionBrainwaveStackChart,
) : OnChartGestureListener {
    override fun onChartGestureStart(me: MotionEvent, lastPerformedGesture: ChartTouchListener.ChartGesture?) {
        (chart.findCachedViewById(R.id.chart) as CustomLineChart).disableScroll()
        // The cast to LineData throws if the chart has no data yet, so data must be set before
        // touches arrive.
        chart.marker.setDataSets(((chart.findCachedViewById(R.id.chart) as CustomLineChart).data as LineData).dataSets)
        ((chart.findCachedViewById(R.id.chart) as CustomLineChart).data as LineData).dataSets.map {
            // Every data set must be a LineDataSet, or the cast fails.
            it as LineDataSet
        }.forEach {
            it.setDrawHorizontalHighlightIndicator(false)
            it.setDrawVerticalHighlightIndicator(true)
        }
    }

    override fun onChartGestureEnd(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {
        chart.setDrag(false)
        (chart.findCachedViewById(R.id.chart) as CustomLineChart).setDragEnabled(true)
        (chart.findCachedViewById(R.id.chart) as CustomLineChart).setHighlightPerDragEnabled(false)
        chart.refreshChart()
    }

    override fun onChartLongPressed(me: MotionEvent) {
        // The drag flag comes from onChartFling and lasts until onChartGestureEnd.
        if (chart.isDragging) {
            return
        }
        // 长按后停止拖动图表,改为随手指高亮
        (chart.findCachedViewById(R.id.chart) as CustomLineChart).setDragEnabled(false)
        (chart.findCachedViewById(R.id.chart) as CustomLineChart).setHighlightPerDragEnabled(true)
        val highLight =
            (chart.findCachedViewById(R.id.chart) as CustomLineChart).getHighlightByTouchPoint(me.x, me.y)
        (chart.findCachedViewById(R.id.chart) as CustomLineChart).highlightValue(highLight, true)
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
        // Marks the gesture as a drag so that a long press later in it is ignored.
        chart.setDrag(true)
        // 每滑动一次, 更新一次
        chart.refreshChart()
    }

    override fun onChartScale(me: MotionEvent?, scaleX: Float, scaleY: Float) {
    }

    override fun onChartTranslate(me: MotionEvent?, dX: Float, dY: Float) {
    }
}
