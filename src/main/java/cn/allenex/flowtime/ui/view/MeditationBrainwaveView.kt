/*
 * Builds the whole card in code, with no layout file: a title, a hint line, a wave chart under its
 * own cover, five label and value rows under a second cover, and an error line, stacked
 * vertically. Callers push data through the setters, and each setter drops its input when it is
 * null or while sample mode is on, so live data and the sample never mix on screen. The nested
 * LineView holds the drawn points and also serves the emotion and heart panels, which take
 * cardBackground and titleView from the companion as well. Sample mode must be left through
 * hideSampleData before live data shows again.
 */
package cn.allenex.flowtime.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import cn.allenex.flowtimezh.R

/**
 * Brainwave panel of a session: the left and right raw waves, the five band percentages, a
 * loading cover over each part, a sample-data mode and an error line.
 */
class MeditationBrainwaveView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Pixels per dp; every size below is a dp value multiplied by it, e.g. 16 dp of padding
     * becomes 32 px at density 2.
     */
    private val density = resources.displayMetrics.density
    /**
     * Capacity 0 makes the chart keep 500 values per series; series 0 is the left wave and series
     * 1 the right, drawn in the two colours in that order.
     */
    private val waveChart = LineView(context, intArrayOf(Color.parseColor("#5E75F2"), Color.parseColor("#FF6682")), 0)
    /**
     * Both covers are clickable, so while visible they take the taps meant for the content beneath
     * them.
     */
    private val waveLoadingCover = coverView(context.getString(R.string.loading))
    private val spectrumLoadingCover = coverView(context.getString(R.string.loading))
    private val errorView = TextView(context)
    private val sampleLabel = TextView(context)
    /**
     * Maps a band index 0..4 to its value text; the order is that of labels in init and of the
     * set*WavePercent methods, gamma first and delta last.
     */
    private val percentViews = HashMap<Int, TextView>()
    /**
     * Last shown percentage per band, NaN while none is shown.
     */
    private val percents = DoubleArray(5) { Double.NaN }
    /**
     * While true, the live setters return at once, so the sample stays on screen.
     */
    private var isSample = false

    init {
        orientation = VERTICAL
        val padding = (16 * density).toInt()
        setPadding(padding, padding, padding, padding)
        background = cardBackground(density)
        addView(titleView(context, context.getString(R.string.meditation_brainwave)))
        sampleLabel.text = context.getString(R.string.meditation_tap_to_show_data)
        sampleLabel.setTextColor(Color.parseColor("#878894"))
        sampleLabel.visibility = GONE
        addView(sampleLabel)
        val waveFrame = FrameLayout(context)
        // The chart gets a fixed 120 dp height; the cover matches the frame and so lies exactly
        // over it.
        waveFrame.addView(waveChart, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (120 * density).toInt()))
        waveFrame.addView(waveLoadingCover, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        addView(waveFrame)
        val spectrumFrame = FrameLayout(context)
        val spectrum = LinearLayout(context)
        spectrum.orientation = VERTICAL
        val labels = intArrayOf(
            R.string.report_gamma_percentage, R.string.report_beta_percentage, R.string.report_alpha_percentage,
            R.string.report_theta_percentage, R.string.report_delta_percentage
        )
        labels.forEachIndexed { index, label ->
            val row = LinearLayout(context)
            row.orientation = HORIZONTAL
            // The label takes all spare width (weight 1 on zero width), which pushes the value to
            // the right edge.
            row.addView(TextView(context).apply { text = context.getString(label) }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            // Every value starts as "--" until a percentage arrives.
            val value = TextView(context).apply { text = "--" }
            percentViews[index] = value
            row.addView(value)
            spectrum.addView(row)
        }
        spectrumFrame.addView(spectrum)
        spectrumFrame.addView(spectrumLoadingCover, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        addView(spectrumFrame)
        errorView.setTextColor(Color.parseColor("#FF6682"))
        errorView.visibility = GONE
        addView(errorView)
        // Covers start hidden; callers show them with the show*LoadingCover methods while data is
        // on its way.
        waveLoadingCover.visibility = GONE
        spectrumLoadingCover.visibility = GONE
    }

    fun setLeftBrainwave(wave: List<Double>?) {
        if (isSample || wave == null) return
        // The whole batch is appended; once the series passes 500 values the oldest are dropped,
        // so the curve scrolls left.
        waveChart.append(0, wave)
    }

    fun setRightBrainwave(wave: List<Double>?) {
        if (isSample || wave == null) return
        waveChart.append(1, wave)
    }

    fun setGammaWavePercent(percent: Double?) = setPercent(0, percent)
    fun setBetaWavePercent(percent: Double?) = setPercent(1, percent)
    fun setAlphaWavePercent(percent: Double?) = setPercent(2, percent)
    fun setThetaWavePercent(percent: Double?) = setPercent(3, percent)
    fun setDeltaWavePercent(percent: Double?) = setPercent(4, percent)

    private fun setPercent(index: Int, percent: Double?) {
        // Only a live, non-null value reaches showPercent; the sample path calls showPercent
        // directly.
        if (isSample || percent == null) return
        showPercent(index, percent)
    }

    // The values are percentages (the band powers' shares), shown as they come.
    private fun showPercent(index: Int, percent: Double) {
        percents[index] = percent
        // Math.round rounds half up to a whole number, e.g. 34.6 shows "35%" and 12.5 shows "13%".
        percentViews[index]?.text = "${Math.round(percent)}%"
    }

    fun showBrainwaveLoadingCover() {
        waveLoadingCover.visibility = VISIBLE
    }

    fun hideBrainwaveLoadingCover() {
        waveLoadingCover.visibility = GONE
    }

    fun showBrainwaveSpectrumLoadingCover() {
        spectrumLoadingCover.visibility = VISIBLE
    }

    fun hideBrainwaveSpectrumLoadingCover() {
        spectrumLoadingCover.visibility = GONE
    }

    /** Fills the panel with a fixed sample until hideSampleData; live values are ignored meanwhile. */
    fun showSampleData() {
        isSample = true
        sampleLabel.visibility = VISIBLE
        // Two summed sines give a wave-like sample; since this chart has no fixedMax, the largest
        // magnitude across both lists sets the scale.
        val left = List(200) { 40 * Math.sin(it / 6.0) + 15 * Math.sin(it / 2.0) }
        val right = List(200) { 35 * Math.sin(it / 5.0 + 1) + 12 * Math.sin(it / 1.7) }
        // Clearing first makes the 200 sample points replace any live points instead of trailing
        // them.
        waveChart.clear()
        waveChart.append(0, left)
        waveChart.append(1, right)
        // Goes through showPercent because setPercent would now return early, the flag having just
        // been set.
        doubleArrayOf(8.0, 17.0, 35.0, 24.0, 16.0).forEachIndexed { index, value -> showPercent(index, value) }
    }

    fun hideSampleData() {
        // Outside sample mode this does nothing, so live data on screen is not wiped.
        if (!isSample) return
        isSample = false
        sampleLabel.visibility = GONE
        // The chart starts empty after the sample; live batches fill it again from the left.
        waveChart.clear()
        for (index in 0 until 5) {
            percents[index] = Double.NaN
            percentViews[index]?.text = "--"
        }
    }

    fun showErrorMessage(msg: String?) {
        errorView.text = msg
        // Null or empty hides the line, so showErrorMessage(null) clears an earlier error.
        errorView.visibility = if (msg.isNullOrEmpty()) GONE else VISIBLE
    }

    private fun coverView(text: String) = TextView(context).apply {
        this.text = text
        gravity = Gravity.CENTER
        setBackgroundColor(Color.parseColor("#E6FFFFFF"))
        isClickable = true
    }

    /**
     * Scrolling line chart of up to [capacity] latest values per series, scaled to the largest
     * magnitude shown; with [capacity] 0 it keeps 500 values.
     */
    class LineView(context: Context, private val colors: IntArray, capacity: Int) : View(context) {
        /**
         * Capacity 0 or below falls back to 500.
         */
        private val maxPoints = if (capacity > 0) capacity else 500
        /**
         * One list per colour, so the number of colours fixes how many series append accepts;
         * index must be below it.
         */
        private val series = Array(colors.size) { ArrayList<Double>() }
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = 1.5f * context.resources.displayMetrics.density
        }
        private val path = Path()
        /**
         * Above 0, the scale runs from 0 at the bottom to fixedMax at the top; at 0 or below, the
         * scale follows the data and 0 sits at mid height.
         */
        var fixedMax = 0.0

        fun append(index: Int, values: List<Double>) {
            val list = series[index]
            list.addAll(values)
            // Trims from the front, e.g. with 500 kept, 480 held plus 40 new gives 520 and the 20
            // oldest go.
            while (list.size > maxPoints) list.removeAt(0)
            invalidate()
        }

        fun clear() {
            series.forEach { it.clear() }
            invalidate()
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            // Without fixedMax the peak is the largest absolute value across all series, so they
            // share one scale; an empty series counts as 0.
            val peak = if (fixedMax > 0) fixedMax else series.maxOf { list -> list.maxOfOrNull { Math.abs(it) } ?: 0.0 }
            // Nothing is drawn while there are no values or all are 0, which also keeps the
            // division below from dividing by zero.
            if (peak <= 0.0) return
            val centred = fixedMax <= 0
            // Spacing fits maxPoints across the width, so a full series spans it edge to edge and
            // a shorter one stops early; 500 points on 499 px give 1 px per step.
            val stepX = width.toFloat() / (maxPoints - 1)
            series.forEachIndexed { index, list ->
                path.reset()
                list.forEachIndexed { i, value ->
                    val y = if (centred) height / 2f - (value / peak * height / 2f).toFloat()
                    else height - (value / peak * height).toFloat()
                    // The first point starts the path at x 0; each later one joins it with a
                    // straight line.
                    if (i == 0) path.moveTo(0f, y) else path.lineTo(i * stepX, y)
                }
                paint.color = colors[index]
                canvas.drawPath(path, paint)
            }
        }
    }

    companion object {
        /**
         * Shared by the session panels: white fill and 8 dp corners.
         */
        internal fun cardBackground(density: Float) = GradientDrawable().apply {
            cornerRadius = 8 * density
            setColor(Color.WHITE)
        }

        internal fun titleView(context: Context, title: String) = TextView(context).apply {
            text = title
            setTextColor(Color.parseColor("#171726"))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        }
    }
}
