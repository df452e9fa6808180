/*
 * Stacks, in code, a heart rate row with its curve and an HRV row, each inside a frame whose
 * loading cover can lie over it. Heart rates go one point per call into a LineView that keeps 300
 * points on a fixed 0 to 150 scale, while HRV is plain text. The two sample modes use separate
 * flags, so HRV can show sample data while the heart rate stays live, and the other way round.
 */
package cn.allenex.flowtime.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import cn.allenex.flowtimezh.R

/**
 * Heart panel of a session: the heart rate with its curve and the HRV value, a loading cover over
 * each, sample data for each, and an error line.
 */
class MeditationHeartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {
    private val density = resources.displayMetrics.density
    private val heartValue = TextView(context)
    private val hrvValue = TextView(context)
    private val chart = MeditationBrainwaveView.LineView(context, intArrayOf(Color.parseColor("#FF6682")), 300)
    private val loadingCover = cover()
    private val hrvLoadingCover = cover()
    private val errorView = TextView(context)
    private var isSample = false
    private var isHrvSample = false

    init {
        orientation = VERTICAL
        val padding = (16 * density).toInt()
        setPadding(padding, padding, padding, padding)
        background = MeditationBrainwaveView.cardBackground(density)
        addView(MeditationBrainwaveView.titleView(context, context.getString(R.string.meditation_heart)))
        val heartFrame = FrameLayout(context)
        val heartPart = LinearLayout(context).apply { orientation = VERTICAL }
        heartPart.addView(valueRow(R.string.heart_rate, heartValue))
        // Fixed scale from 0 to 150: a rate of 75 draws at mid height of the 100 dp chart.
        chart.fixedMax = 150.0
        heartPart.addView(chart, LayoutParams(LayoutParams.MATCH_PARENT, (100 * density).toInt()))
        heartFrame.addView(heartPart)
        // The cover matches the frame, so it hides both the rate row and the curve.
        heartFrame.addView(loadingCover, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        addView(heartFrame)
        val hrvFrame = FrameLayout(context)
        hrvFrame.addView(valueRow(R.string.hrv, hrvValue))
        hrvFrame.addView(hrvLoadingCover, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        addView(hrvFrame)
        errorView.setTextColor(Color.parseColor("#FF6682"))
        errorView.visibility = GONE
        addView(errorView)
    }

    private fun cover() = TextView(context).apply {
        text = context.getString(R.string.loading)
        gravity = Gravity.CENTER
        setBackgroundColor(Color.parseColor("#E6FFFFFF"))
        // Covers start hidden until the show methods are called.
        visibility = GONE
    }

    private fun valueRow(label: Int, value: TextView) = LinearLayout(context).apply {
        orientation = HORIZONTAL
        addView(TextView(context).apply { text = context.getString(label) }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        value.text = "--"
        addView(value)
    }

    /** A null heart rate shows "--" and adds no point to the curve. */
    fun setHeartValue(heartRate: Int?) {
        if (isSample) return
        heartValue.text = heartRate?.toString() ?: "--"
        // Only real rates extend the curve, so a missing reading neither adds a point nor draws a
        // drop to zero.
        if (heartRate != null) chart.append(0, listOf(heartRate.toDouble()))
    }

    fun setHrv(hrv: String?) {
        // Checks only the HRV flag, so heart rate sample mode does not block HRV.
        if (isHrvSample) return
        // The string is shown as given; null shows "--".
        hrvValue.text = hrv ?: "--"
    }

    fun showLoadingCover() {
        loadingCover.visibility = VISIBLE
    }

    fun hindLoadingCover() {
        loadingCover.visibility = GONE
    }

    fun showHRVLoadingCover() {
        hrvLoadingCover.visibility = VISIBLE
    }

    fun hideHRVLoadingCover() {
        hrvLoadingCover.visibility = GONE
    }

    fun showSampleData() {
        isSample = true
        // Leaves only the 120 sample points, all within the 300 kept.
        chart.clear()
        chart.append(0, List(120) { 68 + 6 * Math.sin(it / 7.0) })
        heartValue.text = "68"
    }

    fun hideSampleData() {
        // Outside sample mode the live rate and curve stay.
        if (!isSample) return
        isSample = false
        chart.clear()
        heartValue.text = "--"
    }

    fun showHRVSampleData() {
        isHrvSample = true
        hrvValue.text = "52"
    }

    fun hideHRVSampleData() {
        // Outside HRV sample mode the live value stays.
        if (!isHrvSample) return
        isHrvSample = false
        hrvValue.text = "--"
    }

    fun showErrorMessage(msg: String?) {
        errorView.text = msg
        // Null or empty hides the line.
        errorView.visibility = if (msg.isNullOrEmpty()) GONE else VISIBLE
    }
}
