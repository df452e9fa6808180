/*
 * Shows the heart-rate variability report screen in the same shape as the heart-rate one. Intent
 * extras are read first because the chart selector needs the record id and trend flag. The header
 * and chart are then set up. The chart is filled either by a request on the shared ApiRequests
 * instance or from a report stored in the local database. onDestroy cancels the request before the
 * base class runs its own teardown.
 */
package cn.allenex.flowtime.ui.activity

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import app.report.ApiRequests
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.database.UsageRecordDao
import cn.allenex.flowtimezh.R
import app.ui.handlers.ActivityClickListener2
import app.ui.handlers.BaseActivity
import app.ui.handlers.ChartHrvErrorHandler
import app.ui.handlers.LastSevenTimesTip
import app.ui.handlers.LoadHrvChartData
import app.ui.handlers.ViewClickListener
import kotlinx.android.synthetic.main.activity_chart_hrv.*
import utils.AppInfoUtils

class ChartHrvActivity : BaseActivity() {
    private var fromTrend: Boolean = false
    private var deviceType: String? = ""
    @JvmField var recordId: Int = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chart_hrv)
        setStatusBarStyle()
        recordId = intent.getIntExtra("recordId", DEFAULT_VALUE)
        this.fromTrend = intent.getBooleanExtra("isFromTrend", false)
        deviceType = intent.getStringExtra("deviceType")
        iv_back.setOnClickListener(ViewClickListener(this, 3))
        tv_title.text = getString(R.string.hrv)
        iv_menu_icon.visibility = View.VISIBLE
        iv_menu_icon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.vector_drawable_share))
        iv_menu_icon.setOnClickListener(ActivityClickListener2(this, 1))
        chart_selector_view.setChartType("hrv", recordId, fromTrend)
        average_chart.setOnInfoClickListener(LastSevenTimesTip(this))
        // These are the opposite settings to the heart-rate screen, which passes true for the
        // integer average and false for float values.
        average_chart.setAverageInt(false)
        average_chart.setIsValueFloat(true)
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
            ApiRequests.instance.request(LoadHrvChartData(this), ChartHrvErrorHandler(this))
        } else {
            val usageRecordModel = UsageRecordDao(Application.instance!!).getReportByIdAndUser(
                AppPreferences.getInstance().userId,
                recordId
            )
            usageRecordModel?.let {
                // Cushion reports take the average from pepr, and any other or missing device type
                // takes it from hr. A null along either chain gives a single 0 value.
                if (deviceType == "Cushion") {

                    average_chart.setValues(
                        AppInfoUtils.listOfValue(
                            usageRecordModel?.data?.biodata?.pepr?.hrvAvg?.toFloat() ?: 0f
                        )
                    )
                } else {
                    average_chart.setValues(
                        AppInfoUtils.listOfValue(
                            usageRecordModel?.data?.biodata?.hr?.hrvAvg?.toFloat() ?: 0f
                        )
                    )
                }

            }

        }
        // This is set on both paths, right after the request is started, without waiting for it to
        // finish.
        about_hrv.learnMoreUrl = AppPreferences.getInstance().hrvReportInfoUrl
    }

    override fun onDestroy() {
        ApiRequests.instance.cancel()
        super.onDestroy()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
