/*
 * Handles gestures on the combined chart inside a TrendCommonCandleChart. A gesture start stores
 * the down position and sets moveX and moveY to -1. Translate events then move them along with the
 * finger. A long press disables dragging, enables highlight-per-drag and selects the value under
 * the touch point. The gesture end re-enables dragging and resets the selection only if that long
 * press happened. A fling resets the selection at once.
 */
package chart.callbacks

import android.view.MotionEvent

import cn.allenex.flowtimezh.R
import cn.allenex.uicomponentsdk.report.TrendCommonCandleChart
import cn.allenex.uicomponentsdk.widget.CustomCombinedChart

import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener

class CandleChartGestureListener (val chart: TrendCommonCandleChart) : OnChartGestureListener {

    override fun onChartFling(
        me1: MotionEvent?,
        me2: MotionEvent?,
        velocityX: Float,
        velocityY: Float
    ) {
        //处理图表惯性
        chart.resetSelection()
        // This stays false until the gesture ends, so the inertia does not keep dragging the
        // chart.
        chart.findViewById<CustomCombinedChart>(R.id.chart).isDragEnabled = false
    }

    override fun onChartGestureEnd(me: MotionEvent, gesture: ChartTouchListener.ChartGesture?) {
        chart.findViewById<CustomCombinedChart>(R.id.chart).isDragEnabled = true
        // True only when onChartLongPressed ran during this gesture.
        if (chart.findViewById<CustomCombinedChart>(R.id.chart).isHighlightPerDragEnabled) {
            chart.findViewById<CustomCombinedChart>(R.id.chart).isHighlightPerDragEnabled = false
            chart.resetSelection()
        }
    }

    override fun onChartGestureStart(me: MotionEvent, gesture: ChartTouchListener.ChartGesture?) {
        chart.isFirstIn = false
        chart.moveX = -1f
        chart.moveY = -1f
        chart.downX = me.x
        chart.downY = me.y
    }

    override fun onChartLongPressed(me: MotionEvent) {
        chart.findViewById<CustomCombinedChart>(R.id.chart).isDragEnabled = false
        chart.findViewById<CustomCombinedChart>(R.id.chart).isHighlightPerDragEnabled = true
        // 获取到选中数据
        val h = chart.findViewById<CustomCombinedChart>(R.id.chart).getHighlightByTouchPoint(me.x, me.y)
        // Passing true lets MPAndroidChart call the registered value-selected listener with this
        // highlight.
        chart.findViewById<CustomCombinedChart>(R.id.chart).highlightValue(h, true)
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
