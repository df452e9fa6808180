/*
 * Shows the attention report screen for one record. onCreate reads the record id and trend flag
 * from the launching intent, wires the back and share controls, points the chart selector at the
 * "attention" type and styles the average chart. The average chart's value comes from one of two
 * paths. For record id -2 it is read at once from the local usage-record database. Otherwise a
 * loading state is shown and the shared ApiRequests instance runs AttentionChartLoader with
 * ChartAttentionErrorHandler, and onDestroy later cancels that instance's request.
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
import cn.allenex.uicomponentsdk.report.ReportAverageChartCard

import app.ui.handlers.ActivityClickListener
import app.ui.handlers.AttentionChartLoader
import app.ui.handlers.BaseActivity
import app.ui.handlers.ChartAttentionErrorHandler
import kotlinx.android.synthetic.main.activity_chart_attention.*
import app.report.ApiRequests
import utils.lightenColor

class ChartAttentionActivity : BaseActivity() {
    @JvmField var recordId = DEFAULT_VALUE
    private var isFromTrend = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chart_attention)
        applyStatusBarStyle()
        recordId = intent.getIntExtra("recordId", DEFAULT_VALUE)
        isFromTrend = intent.getBooleanExtra("isFromTrend", false)
        iv_back.setOnClickListener { finish() }
        tv_title.text = getString(R.string.report_attention)
        iv_menu_icon.visibility = View.VISIBLE
        iv_menu_icon.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.vector_drawable_share
            )
        )
        iv_menu_icon.setOnClickListener(ActivityClickListener(this, 1))
        chart_selector_view.setChartType(
            "attention",
            recordId,
            isFromTrend
        )
        // Opens AttentionAverageLast7timesActivity with a bare intent, so no record id or trend
        // flag is passed on from this screen.
        average_chart.setOnInfoClickListener {
            val intent = Intent(this, AttentionAverageLast7timesActivity::class.java)
            startActivity(intent)
        }
        average_chart.setAverageLineColor(lightenColor(Color.parseColor("#5FC695"), 0.5f))
        // Three bands are listed in order low, normal, high, and their widths 0.3, 0.4 and 0.3 add
        // up to 1.0.
        average_chart.setLevels(
            mutableListOf(
                ReportAverageChartCard.ReportLevel(
                    0.3f,
                    getString(R.string.sdk_report_low)
                ), ReportAverageChartCard.ReportLevel(
                    0.4f,
                    getString(R.string.sdk_report_nor)
                ),
                ReportAverageChartCard.ReportLevel(
                    0.3f,
                    getString(R.string.sdk_report_high)
                )
            )
        )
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
        average_chart.setAverageInt(true)
        // Record id -2 is answered from the local database with no ApiRequests call. If no report
        // is found, the chart is given no values at all.
        if (recordId == -2) {
            val report = UsageRecordDao(Application.instance!!).getReportByIdAndUser(
                AppPreferences.getInstance().userId,
                recordId
            )
            if (report != null) {
                // Any missing link from data down to attentionAvg falls back to 0f, so the chart
                // then shows a single zero instead of staying empty.
                average_chart.setValues(listOf(report.data?.affective?.attention?.attentionAvg?.toFloat() ?: 0f))
            }
        } else {
            showLoading()
            ApiRequests.instance.request(AttentionChartLoader(this), ChartAttentionErrorHandler(this))
        }
        about_attention.learnMoreUrl = AppPreferences.getInstance().remoteConfigAttentionReportInfo
    }

    override fun onDestroy() {
        // Cancels on the same shared ApiRequests instance that onCreate used for the chart
        // request, before the activity is torn down.
        ApiRequests.instance.cancel()
        super.onDestroy()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
