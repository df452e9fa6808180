/*
 * Runs touch handling for the bar chart held in a TrendCommonBarChart through MPAndroidChart's
 * gesture callbacks. A gesture start records where the finger went down and sets the move
 * coordinates to -1. Translate events then keep those move coordinates current. A long press swaps
 * dragging for highlight-by-drag and selects the bar under the finger. The gesture end turns
 * dragging back on and, only after a long press, clears the selection.
 */
package chart.callbacks

import android.view.MotionEvent

import cn.allenex.flowtimezh.R
import cn.allenex.uicomponentsdk.report.TrendCommonBarChart
import cn.allenex.uicomponentsdk.widget.CustomBarChart

import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener

class BarChartGestureListener(val chart: TrendCommonBarChart) : OnChartGestureListener {

    override fun onChartFling(
        me1: MotionEvent?,
        me2: MotionEvent?,
        velocityX: Float,
        velocityY: Float
    ) {
        //处理图表惯性
        chart.resetSelection()
        // Dragging stays off after a fling until onChartGestureEnd switches it back on.
        chart.findViewById<CustomBarChart>(R.id.chart).isDragEnabled = false
    }

    override fun onChartGestureEnd(me: MotionEvent, gesture: ChartTouchListener.ChartGesture?) {
        chart.findViewById<CustomBarChart>(R.id.chart).isDragEnabled = true
        // Only onChartLongPressed sets this flag to true, so the selection is reset here just when
        // the ending gesture included a long press.
        if (chart.findViewById<CustomBarChart>(R.id.chart).isHighlightPerDragEnabled) {
            chart.findViewById<CustomBarChart>(R.id.chart).isHighlightPerDragEnabled = false
            chart.resetSelection()
        }
    }

    override fun onChartGestureStart(me: MotionEvent, gesture: ChartTouchListener.ChartGesture?) {
        chart.isFirstIn = false
        // -1 remains in moveX and moveY until the first onChartTranslate of this gesture
        // overwrites them.
        chart.moveX = -1f
        chart.moveY = -1f
        chart.downX = me.x
        chart.downY = me.y
    }

    override fun onChartLongPressed(me: MotionEvent) {
        chart.findViewById<CustomBarChart>(R.id.chart).isDragEnabled = false
        chart.findViewById<CustomBarChart>(R.id.chart).isHighlightPerDragEnabled = true
        // 获取到选中数据
        val h = chart.findViewById<CustomBarChart>(R.id.chart).getHighlightByTouchPoint(me.x, me.y)
        chart.findViewById<CustomBarChart>(R.id.chart).highlightValue(h, true)
    }

    override fun onChartSingleTapped(me: MotionEvent) {

    }

    override fun onChartTranslate(me: MotionEvent, dX: Float, dY: Float) {
        chart.moveX = me.x
        chart.moveY = me.y
    }

    override fun onChartDoubleTapped(me: MotionEvent?) {
    }

    override fun onChartScale(me: MotionEvent?, scaleX: Float, scaleY: Float) {
    }
}
