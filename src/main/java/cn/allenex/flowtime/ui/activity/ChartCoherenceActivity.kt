/*
 * Shows the coherence-time report for one record. onCreate reads the record id and trend flag from
 * the intent, wires the back and share controls, points the chart selector at the "coherence" type
 * and styles the average chart. The average chart's single value comes from the local usage-record
 * database when the record id is -2. Otherwise it comes from CoherenceChartLoader through the
 * shared ApiRequests instance, whose request onDestroy cancels.
 */
package cn.allenex.flowtime.ui.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat

import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.database.UsageRecordDao
import cn.allenex.flowtimezh.R

import app.ui.handlers.BaseActivity
import app.ui.handlers.CoherenceChartLoader
import app.ui.handlers.CoherenceErrorHandler
import app.ui.handlers.ViewClickHandler
import kotlinx.android.synthetic.main.activity_chart_coherence.*
import app.report.ApiRequests
import utils.lightenColor
import kotlin.math.ceil

class ChartCoherenceActivity : BaseActivity() {
    /**
     * Public and mutable, unlike isFromTrend. It defaults to DEFAULT_VALUE (0) when the intent has
     * no "recordId" extra.
     */
    var recordId = DEFAULT_VALUE
    private var isFromTrend = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chart_coherence)
        recordId = intent.getIntExtra("recordId", DEFAULT_VALUE)
        isFromTrend = intent.getBooleanExtra("isFromTrend", false)
        applyStatusBarStyle()
        iv_back.setOnClickListener { finish() }
        tv_title.text = getString(R.string.coherence_time)
        iv_menu_icon.visibility = View.VISIBLE
        iv_menu_icon.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.vector_drawable_share
            )
        )
        iv_menu_icon.setOnClickListener(ViewClickHandler(this, 1))
        chart_selector_view.setChartType(
            "coherence",
            recordId,
            isFromTrend
        )
        // Opens CoherenceCoherenceAverageLast7timesActivity with a bare intent, so no record id is
        // handed on.
        average_chart.setOnInfoClickListener {
            val intent = Intent(this, CoherenceAverageLast7timesActivity::class.java)
            startActivity(intent)
        }
        average_chart.setAverageLineColor(lightenColor(Color.parseColor("#5FC695"), 0.5f))
        average_chart.setAverageInt(true)
        average_chart.setTipBg(
            getThemedColor(
                R.color.light_bg_lv3_light,
                R.color.light_bg_lv3_dark
            )
        )
        average_chart.setTipTextColor(
            getThemedColor(
                R.color.light_text_lv1_light,
                R.color.light_text_lv1_dark
            )
        )
        // Record id -2 is answered from the local database with no request. The record returned
        // here is dereferenced without a null check.
        if (recordId == -2) {
            val usageRecordModel = UsageRecordDao(Application.instance!!).getByIdAndUser(
                AppPreferences.getInstance().userId,
                recordId
            )
            // coherenceTime is divided by 60 and rounded up. The 1.0f factor keeps the division
            // fractional so that ceil sees the remainder: 125 gives about 2.08 and then 3, while
            // 120 gives exactly 2.
            average_chart.setValues(listOf(ceil(usageRecordModel.coherenceTime * 1.0f / 60).toFloat()))
        } else {
            showLoading()
            ApiRequests.instance.request(
                CoherenceChartLoader(this),
                CoherenceErrorHandler(this)
            )
        }
        about_coherence.learnMoreUrl = AppPreferences.getInstance().remoteConfigBreathCoherenceGraph
    }

    override fun onDestroy() {
        // Cancels on the shared ApiRequests instance that onCreate used for the chart request,
        // before the activity is torn down.
        ApiRequests.instance.cancel()
        super.onDestroy()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
