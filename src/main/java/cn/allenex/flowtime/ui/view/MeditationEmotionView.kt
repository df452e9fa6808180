/*
 * Lays out its rows and chart in code and feeds one point per call into a LineView that keeps 300
 * points per series, series 0 for attention and series 1 for relaxation. The chart has a fixed
 * scale of 0 to 100, so a curve keeps its height from the first point on instead of rescaling as
 * values come. The show*Loading methods write the loading text into a value row, and a later live
 * value simply overwrites it. The isSample flag blocks the live setters from showSampleData until
 * hideSampleData.
 */
package cn.allenex.flowtime.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import cn.allenex.flowtimezh.R

/**
 * Emotion panel of a session: realtime attention and relaxation (values and their curves), the
 * pressure row, loading states per value, a loading cover over the realtime curve (shown until
 * attention and relaxation flow), a sample-data mode and an error line.
 */
class MeditationEmotionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {
    private val density = resources.displayMetrics.density
    private val attentionValue = TextView(context)
    private val relaxationValue = TextView(context)
    private val pressureValue = TextView(context)
    private val chart = MeditationBrainwaveView.LineView(context, intArrayOf(Color.parseColor("#5FC695"), Color.parseColor("#5E75F2")), 300)
    private val realtimeFrame = FrameLayout(context)
    private val realtimeCover = TextView(context)
    private val errorView = TextView(context)
    private var isSample = false

    init {
        orientation = VERTICAL
        val padding = (16 * density).toInt()
        setPadding(padding, padding, padding, padding)
        background = MeditationBrainwaveView.cardBackground(density)
        addView(MeditationBrainwaveView.titleView(context, context.getString(R.string.meditation_emotion)))
        addView(valueRow(R.string.report_attention, attentionValue))
        addView(valueRow(R.string.report_relaxation, relaxationValue))
        addView(valueRow(R.string.pressure, pressureValue))
        // Fixed scale: a value of 50 draws at mid height of the 100 dp chart, whatever else is
        // shown.
        chart.fixedMax = 100.0
        realtimeFrame.addView(chart, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (100 * density).toInt()))
        realtimeCover.text = context.getString(R.string.loading)
        realtimeCover.gravity = Gravity.CENTER
        realtimeCover.setBackgroundColor(Color.parseColor("#E6FFFFFF"))
        // Hidden at start, so the curve shows until showRealtimeAttentionAndRelaxation covers it.
        realtimeCover.visibility = GONE
        realtimeFrame.addView(realtimeCover, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        addView(realtimeFrame)
        errorView.setTextColor(Color.parseColor("#FF6682"))
        errorView.visibility = GONE
        addView(errorView)
    }

    /**
     * The label takes the spare width so the value sits at the right; the value starts as "--".
     */
    private fun valueRow(label: Int, value: TextView) = LinearLayout(context).apply {
        orientation = HORIZONTAL
        addView(TextView(context).apply { text = context.getString(label) }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        value.text = "--"
        addView(value)
    }

    fun setRealtimeAttention(attention: Double?) {
        if (isSample || attention == null) return
        // The text is rounded half up to a whole number, e.g. 61.5 shows "62", while the chart
        // gets the exact value.
        attentionValue.text = Math.round(attention).toString()
        // One point per call; past 300 the oldest is dropped.
        chart.append(0, listOf(attention))
    }

    fun setRealtimeRelaxation(relaxation: Double?) {
        if (isSample || relaxation == null) return
        relaxationValue.text = Math.round(relaxation).toString()
        chart.append(1, listOf(relaxation))
    }

    fun showAttentionLoading() {
        attentionValue.text = context.getString(R.string.loading)
    }

    fun hideAttentionLoaidng() {
        // Resets only while the loading text still shows, so a value that arrived after
        // showAttentionLoading is kept.
        if (attentionValue.text == context.getString(R.string.loading)) attentionValue.text = "--"
    }

    fun showRelaxationLoading() {
        relaxationValue.text = context.getString(R.string.loading)
    }

    fun hideRelaxationLoaidng() {
        // Same rule as hideAttentionLoaidng, for the relaxation row.
        if (relaxationValue.text == context.getString(R.string.loading)) relaxationValue.text = "--"
    }

    fun showPressureLoading() {
        pressureValue.text = context.getString(R.string.loading)
    }

    /** Covers the realtime curve as loading (no values flow yet). */
    fun showRealtimeAttentionAndRelaxation() {
        realtimeCover.visibility = VISIBLE
    }

    /** Takes the loading cover away: attention and relaxation flow, the curve shows. */
    fun hideRealtimeAttentionAndRelaxation() {
        realtimeCover.visibility = GONE
    }

    /** Shows a fixed sample until hideSampleData; live values are ignored meanwhile. */
    fun showSampleData() {
        isSample = true
        // Clearing first leaves only the 120 sample points, which fit within the 300 kept.
        chart.clear()
        chart.append(0, List(120) { 55 + 20 * Math.sin(it / 9.0) })
        chart.append(1, List(120) { 60 + 15 * Math.cos(it / 11.0) })
        attentionValue.text = "62"
        relaxationValue.text = "71"
        // Fixed texts; the live setters cannot replace them while isSample is set.
        pressureValue.text = "35"
    }

    fun hideSampleData() {
        // Outside sample mode this changes nothing, so live values stay.
        if (!isSample) return
        isSample = false
        // All three rows go back to "--" and the chart stays empty until live values come again.
        chart.clear()
        attentionValue.text = "--"
        relaxationValue.text = "--"
        pressureValue.text = "--"
    }

    fun showErrorMessage(msg: String?) {
        errorView.text = msg
        // Null or empty hides the line.
        errorView.visibility = if (msg.isNullOrEmpty()) GONE else VISIBLE
    }

    companion object {
        /** A tap on the panel changes nothing: its curve shows whenever values flow. */
        @JvmStatic
        fun handleClick(view: MeditationEmotionView, v: View?) {
        }
    }
}
