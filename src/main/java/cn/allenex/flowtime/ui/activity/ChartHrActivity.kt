/*
 * Shows the heart-rate report screen. onCreate reads the record id, trend flag and device type
 * from the launching intent, then sets up the header buttons and the chart. It fills the average
 * chart in one of two ways: a request on the shared ApiRequests instance, with a load handler and
 * an error handler built around this activity, or a report read directly from local storage. The
 * layout must be set before any synthetic view is touched, and onDestroy cancels the shared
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
import app.ui.handlers.ActivityClickListener
import app.ui.handlers.BaseActivity
import app.ui.handlers.ButtonClickListener
import app.ui.handlers.ChartHrErrorAction
import app.ui.handlers.ChartHrLoadAction
import app.ui.handlers.LastSevenTimesAction
import kotlinx.android.synthetic.main.activity_chart_hr.*
import utils.AppInfoUtils

class ChartHrActivity : BaseActivity() {
    private var fromTrend: Boolean = false
    private var deviceType: String? = ""
    /**
     * Public, so code holding this activity can read the id it was opened with; onCreate sets it
     * once.
     */
    var recordId: Int = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chart_hr)
        setStatusBarStyle()
        // A missing extra yields DEFAULT_VALUE 0, which is not -2, so the screen takes the network
        // path.
        recordId = intent.getIntExtra("recordId", DEFAULT_VALUE)
        fromTrend = intent.getBooleanExtra("isFromTrend", false)
        deviceType = intent.getStringExtra("deviceType")
        iv_back.setOnClickListener(ActivityClickListener(this, 2))
        tv_title.text = getString(R.string.heart_rate)
        iv_menu_icon.visibility = View.VISIBLE
        iv_menu_icon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.vector_drawable_share))
        iv_menu_icon.setOnClickListener(ButtonClickListener(this, 2))
        // The extras must already be read here, because the selector receives the record id and
        // trend flag.
        chart_selector_view.setChartType("hr", recordId, fromTrend)
        average_chart.setOnInfoClickListener(LastSevenTimesAction(this))
        average_chart.setAverageLineColor(AppInfoUtils.colorWithAlpha(Color.parseColor("#FF6682"), 0.5f))
        average_chart.setIsValueFloat(false)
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
            ApiRequests.instance.request(ChartHrLoadAction(this), ChartHrErrorAction(this))
        } else {
            val usageRecordModel = UsageRecordDao(Application.instance!!).getReportByIdAndUser(
                AppPreferences.getInstance().userId,
                recordId
            )
            // With no stored record, the chart is given no values at all.
            usageRecordModel?.let {
                // This is an exact string match, so a null or any other device type reads the hr
                // section. A null anywhere in either chain gives a single value of 0.
                if (deviceType == "Cushion") {
                    average_chart.setValues(
                        AppInfoUtils.listOfValue(
                            usageRecordModel?.data?.biodata?.pepr?.hrAvg?.toFloat() ?: 0f
                        )
                    )
                } else {

                    average_chart.setValues(
                        AppInfoUtils.listOfValue(
                            usageRecordModel?.data?.biodata?.hr?.hrAvg?.toFloat() ?: 0f
                        )
                    )
                }

            }

        }
        about_hr.learnMoreUrl = AppPreferences.getInstance().hrReportInfoUrl
    }

    override fun onDestroy() {
        ApiRequests.instance.cancel()
        super.onDestroy()
    }


    companion object {
        const val DEFAULT_VALUE = 0
    }
}
