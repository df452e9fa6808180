/*
 * Gives the single-line session chart the drag and highlight modes. Its one lineDataSet may be
 * null, so gesture start sets vertical-only highlight lines only when it exists; this listener
 * sets up no marker and does not stop scrolling. A long press enters highlight mode unless a fling
 * has set the chart's drag flag. Gesture end clears the flag, restores dragging and refreshes.
 */
package chart.callbacks

import android.view.MotionEvent
import cn.allenex.flowtimezh.R
import cn.allenex.uicomponentsdk.report.SessionCommonChart
import cn.allenex.uicomponentsdk.widget.CustomLineChart
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener

internal class CommonChartGestureListener(
    private val chart: SessionCommonChart,
) : OnChartGestureListener {
    override fun onChartGestureStart(me: MotionEvent, lastPerformedGesture: ChartTouchListener.ChartGesture?) {
        // Both safe calls do nothing when lineDataSet is null, and the chart keeps its previous
        // indicator settings.
        chart.lineDataSet?.apply {
            setDrawVerticalHighlightIndicator(true)
        }
        chart.lineDataSet?.apply {
            setDrawHorizontalHighlightIndicator(false)
        }
    }

    override fun onChartGestureEnd(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {
        // 刷新界面
        chart.setDrag(false)
        (chart.findCachedViewById(R.id.chart) as CustomLineChart).setDragEnabled(true)
        (chart.findCachedViewById(R.id.chart) as CustomLineChart).setHighlightPerDragEnabled(false)
        chart.refreshChart()
    }

    override fun onChartLongPressed(me: MotionEvent) {
        //分为高亮界面和拖动界面
        //1.禁止拖动
        // 2. 开启高亮
        if (chart.isDragging) {
            // isDragging is set by onChartFling and reset only in onChartGestureEnd, so the rest
            // of the gesture stays in drag mode.
            return
        }
        (chart.findCachedViewById(R.id.chart) as CustomLineChart).setDragEnabled(false)
        (chart.findCachedViewById(R.id.chart) as CustomLineChart).setHighlightPerDragEnabled(true)
        // Nullable because no point may lie under the touch, and highlightValue then gets null.
        val highLight: Highlight? =
            (chart.findCachedViewById(R.id.chart) as CustomLineChart).getHighlightByTouchPoint(me.x, me.y)
        (chart.findCachedViewById(R.id.chart) as CustomLineChart).highlightValue(highLight, true)
    }

    override fun onChartDoubleTapped(me: MotionEvent?) {
        // 不允许双击操作,因此无生效.
    }

    override fun onChartSingleTapped(me: MotionEvent) {
        // 不允许单次点击操作,因此无生效.

    }

    override fun onChartFling(
        me1: MotionEvent?,
        me2: MotionEvent?,
        velocityX: Float,
        velocityY: Float,
    ) {
        // Setting the flag blocks any later long press in this gesture from switching to highlight
        // mode.
        chart.setDrag(true)
        chart.refreshChart()
    }

    override fun onChartScale(me: MotionEvent?, scaleX: Float, scaleY: Float) {
    }

    override fun onChartTranslate(me: MotionEvent?, dX: Float, dY: Float) {
    }

}
