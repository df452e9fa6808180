/*
 * Gives the spectrum view the same drag and highlight modes, but it keeps no drag flag. A long
 * press always enters highlight mode, and a fling only refreshes the view. A gesture start also
 * applies the view's highlight colour and line width to every line. Gesture end restores dragging,
 * turns highlight-per-drag off and refreshes.
 */
package chart.callbacks

import android.view.MotionEvent
import cn.allenex.flowtimezh.R
import cn.allenex.uicomponentsdk.report.ReportBrainwaveSpectrumView
import cn.allenex.uicomponentsdk.widget.CustomLineChart
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener

internal class BrainwaveSpectrumGestureListener(
    private val view: ReportBrainwaveSpectrumView,
) : OnChartGestureListener {
    override fun onChartGestureStart(me: MotionEvent, lastPerformedGesture: ChartTouchListener.ChartGesture?) {
        (view.findCachedViewById(R.id.chart) as CustomLineChart).disableScroll()
        view.marker.setDataSets(view.lineDataSets)
        // map builds a new list, but it holds the view's own data set objects, so the settings
        // change the lines that are drawn.
        view.lineDataSets.map { it as LineDataSet }.apply {
            forEach {
                it.setDrawHorizontalHighlightIndicator(false)
                it.setDrawVerticalHighlightIndicator(true)
                it.highLightColor = view.mHighlightLineColor
                it.highlightLineWidth = view.mHighlightLineWidth
            }
        }
    }

    override fun onChartGestureEnd(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {
        (view.findCachedViewById(R.id.chart) as CustomLineChart).setDragEnabled(true)
        (view.findCachedViewById(R.id.chart) as CustomLineChart).setHighlightPerDragEnabled(false)
        view.refreshChart()
    }

    /**
     * Unlike the card listeners, there is no drag check here, so a long press that follows a fling
     * in the same gesture still switches to highlight mode.
     */
    override fun onChartLongPressed(me: MotionEvent) {
        (view.findCachedViewById(R.id.chart) as CustomLineChart).setDragEnabled(false)
        (view.findCachedViewById(R.id.chart) as CustomLineChart).setHighlightPerDragEnabled(true)
        val highLight =
            (view.findCachedViewById(R.id.chart) as CustomLineChart).getHighlightByTouchPoint(me.x, me.y)
        (view.findCachedViewById(R.id.chart) as CustomLineChart).highlightValue(highLight, true)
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
        view.refreshChart()
        // 每滑动一次, 更新一次
    }

    override fun onChartScale(me: MotionEvent?, scaleX: Float, scaleY: Float) {
    }

    override fun onChartTranslate(me: MotionEvent?, dX: Float, dY: Float) {
    }
}
