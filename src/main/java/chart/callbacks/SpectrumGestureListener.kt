/*
 * Handles gestures on the line chart of a ReportOptionalBrainwaveSpectrumView. At the start of
 * each gesture it calls disableScroll on the chart. It also hands the marker the view's current
 * data sets and styles each set's highlight as a vertical line in the view's color and width. A
 * long press, unless isLongPressDisabled is set, swaps dragging for highlight-by-drag and selects
 * the point under the finger. A fling sets isDrag and resets the selection. The gesture end clears
 * isDrag, restores dragging and always resets the selection.
 */
package chart.callbacks

import android.view.MotionEvent

import cn.allenex.flowtimezh.R
import cn.allenex.uicomponentsdk.report.ReportOptionalBrainwaveSpectrumView
import cn.allenex.uicomponentsdk.widget.CustomLineChart

import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener

class SpectrumGestureListener(val spectrumView: ReportOptionalBrainwaveSpectrumView) : OnChartGestureListener {

    override fun onChartFling(
        me1: MotionEvent?,
        me2: MotionEvent?,
        velocityX: Float,
        velocityY: Float
    ) {
        spectrumView.isDrag = true
        //处理图表惯性
        spectrumView.resetSelection()
    }

    override fun onChartGestureEnd(me: MotionEvent?, gesture: ChartTouchListener.ChartGesture?) {
        spectrumView.isDrag = false
        spectrumView.findViewById<CustomLineChart>(R.id.chart).isDragEnabled = true
        spectrumView.findViewById<CustomLineChart>(R.id.chart).isHighlightPerDragEnabled = false
        spectrumView.resetSelection()
    }

    override fun onChartGestureStart(me: MotionEvent, gesture: ChartTouchListener.ChartGesture?) {
        spectrumView.findViewById<CustomLineChart>(R.id.chart).disableScroll()
        // The marker receives dataSets again at every gesture start, so it gets the current list
        // each time.
        spectrumView.marker.setDataSets(spectrumView.dataSets)
        // Each data set must be a LineDataSet, or the cast throws ClassCastException.
        spectrumView.dataSets.map {
            (it as LineDataSet)
        }.forEach {
            // Only the vertical line is drawn, across all series at the touched x.
            it.setDrawHorizontalHighlightIndicator(false)
            it.setDrawVerticalHighlightIndicator(true)
            it.highLightColor = spectrumView.mHighlightLineColor
            it.highlightLineWidth = spectrumView.mHighlightLineWidth
        }

    }

    override fun onChartLongPressed(me: MotionEvent) {
        // When this flag is set, a long press changes neither dragging nor the highlight.
        if (!spectrumView.isLongPressDisabled) {
            spectrumView.findViewById<CustomLineChart>(R.id.chart).isDragEnabled = false
            spectrumView.findViewById<CustomLineChart>(R.id.chart).isHighlightPerDragEnabled = true
            val h = spectrumView.findViewById<CustomLineChart>(R.id.chart).getHighlightByTouchPoint(me.x, me.y)
            // True lets MPAndroidChart call the value-selected listener, which draws the point
            // icons.
            spectrumView.findViewById<CustomLineChart>(R.id.chart).highlightValue(h, true)
        }
    }

    override fun onChartDoubleTapped(me: MotionEvent?) {

    }

    override fun onChartScale(me: MotionEvent?, scaleX: Float, scaleY: Float) {

    }

    override fun onChartSingleTapped(me: MotionEvent) {

    }

    override fun onChartTranslate(me: MotionEvent?, dX: Float, dY: Float) {

    }
}
