/*
 * Shows the pressure report screen. onCreate reads the record id and trend flag, sets up the
 * header, and configures the average chart with four equal level bands and a bar value. It then
 * fills the chart either from a request on the shared ApiRequests instance or from the locally
 * stored report's affective pressure average. startTime looks the same record up again each time
 * it is read, so it depends on onCreate having already set recordId. onDestroy cancels the shared
 * request.
 */
package cn.allenex.flowtime.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import app.report.ApiRequests
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.database.UsageRecordDao
import cn.allenex.flowtimezh.R
import cn.allenex.uicomponentsdk.report.ReportAverageChartCard
import app.ui.handlers.BaseActivity
import app.ui.handlers.ButtonClickListener
import app.ui.handlers.ChartPressureShareAction
import app.ui.handlers.PressureChartLoader
import app.ui.handlers.ShowChartErrorCallback
import app.ui.handlers.ViewClickListener
import kotlinx.android.synthetic.main.activity_chart_pressure.*
import utils.AppInfoUtils

class ChartPressureActivity : BaseActivity() {
    /**
     * Private here, unlike on the other chart screens. startTime reads it, so any lookup made
     * before onCreate uses 0.
     */
    private var recordId: Int = 0
    private var fromTrend: Boolean = false
    /** The record's local start time for a share image's header; null when it is not stored. */
    val startTime: String?
        get() = UsageRecordDao(this).getByIdAndUser(AppPreferences.getInstance().userId, recordId)?.localStartTime
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chart_pressure)
        setStatusBarStyle()
        // A missing extra gives 0, which takes the network path, since only -2 is read locally.
        recordId = intent.getIntExtra("recordId", DEFAULT_VALUE)
        fromTrend = intent.getBooleanExtra("isFromTrend", false)
        iv_back.setOnClickListener(ButtonClickListener(this, 3))
        tv_title.text = getString(R.string.pressure)
        iv_menu_icon.visibility = View.VISIBLE
        iv_menu_icon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.vector_drawable_share))
        iv_menu_icon.setOnClickListener(ViewClickListener(this, 4))
        chart_selector_view.setChartType("pressure", recordId, fromTrend)
        average_chart.setOnInfoClickListener(ChartPressureShareAction(this))
        average_chart.setAverageLineColor(AppInfoUtils.colorWithAlpha(Color.parseColor("#FF6682"), 0.5f))
        // The four bands of 0.25 each add up to 1.0 and are ordered low, normal, elevated, high.
        average_chart.setLevels(
            AppInfoUtils.arrayAsList(
                arrayOf(
                    ReportAverageChartCard.ReportLevel(0.25f, getString(R.string.pressure_level_low)),
                    ReportAverageChartCard.ReportLevel(
                        0.25f,
                        getString(R.string.pressure_level_normal)
                    ),
                    ReportAverageChartCard.ReportLevel(
                        0.25f,
                        getString(R.string.pressure_level_elevated)
                    ),
                    ReportAverageChartCard.ReportLevel(0.25f, getString(R.string.pressure_level_high))
                )
            )
        )
        average_chart.setBarValue(true)
        average_chart.setAverageInt(true)
        average_chart.setTipBg(getThemedColor(R.color.light_bg_lv3_light, R.color.light_bg_lv3_dark))
        average_chart.setTipTextColor(
            getThemedColor(
                R.color.light_text_lv1_light,
                R.color.light_text_lv1_dark
            )
        )
        // A record id of -2 means the report is read from the local database
        if (recordId != -2) {
            showLoading()
            ApiRequests.instance.request(PressureChartLoader(this), ShowChartErrorCallback(this))
        } else {
            // Here the DAO is built on the application instance, while startTime builds it on this
            // activity.
            val usageRecordModel = UsageRecordDao(Application.instance!!).getReportByIdAndUser(
                AppPreferences.getInstance().userId,
                recordId
            )
            // With no stored record, the chart is left without values. A record whose affective,
            // pressure or average part is null shows a single 0.
            usageRecordModel?.let {
                average_chart.setValues(
                    AppInfoUtils.listOfValue(
                        usageRecordModel?.data?.affective?.pressure?.pressureAvg?.toFloat()
                            ?: 0f
                    )
                )
            }
        }
        about_pressure.learnMoreUrl = AppPreferences.getInstance().pressureReportInfoUrl
    }

    override fun onDestroy() {
        // This runs before super.onDestroy, so the request started in onCreate is cancelled while
        // this activity still exists.
        ApiRequests.instance.cancel()
        super.onDestroy()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
