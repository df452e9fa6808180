/*
 * Shows the meditation-time report screen. It sets up the header and chart, then fills the average
 * chart in one of two ways: a request on the shared ApiRequests instance, or, for the local record
 * id, the stored usage record's meditation time. Unlike the other chart screens, it reads no trend
 * flag or device type from the intent and passes false to the chart selector. onDestroy cancels
 * the shared request.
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
import app.ui.handlers.ChartLast7TimesAction
import app.ui.handlers.ChartLoadAction
import app.ui.handlers.ChartMeditationErrorHandler
import app.ui.handlers.ViewClickHandler
import kotlinx.android.synthetic.main.activity_chart_meditation_time.*
import utils.AppInfoUtils
import kotlin.math.ceil

class ChartMeditationTimeActivity : BaseActivity() {
    /**
     * A public field, set once in onCreate from the intent extra, and 0 when that extra is absent.
     */
    @JvmField var recordId: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chart_meditation_time)
        setStatusBarStyle()
        recordId = intent.getIntExtra("recordId", DEFAULT_VALUE)
        iv_back.setOnClickListener(ViewClickHandler(this, 2))
        tv_title.text = getString(R.string.meditation_time)
        iv_menu_icon.visibility = View.VISIBLE
        iv_menu_icon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.vector_drawable_share))
        iv_menu_icon.setOnClickListener(ActivityClickListener(this, 3))
        chart_selector_view.setChartType(
            "meditation",
            recordId,
            false
        )
        average_chart.setOnInfoClickListener(ChartLast7TimesAction(this))
        average_chart.setAverageLineColor(AppInfoUtils.colorWithAlpha(Color.parseColor("#FF6682"), 0.5f))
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
            ApiRequests.instance.request(ChartLoadAction(this), ChartMeditationErrorHandler(this))
        } else {
            // The record is read through getByIdAndUser, and its meditationTime is the only field
            // used.
            val usageRecordModel = UsageRecordDao(Application.instance!!).getByIdAndUser(
                AppPreferences.getInstance().userId,
                recordId
            )
            // The stored time is divided by 60 and rounded up. For example, 125 gives 2.08, which
            // becomes 3, while 120 gives exactly 2. The chart receives this single value.
            average_chart.setValues(
                AppInfoUtils.listOfValue(
                    ceil(
                        usageRecordModel.meditationTime * 1.0f / 60
                    ).toFloat()
                )
            )
        }
        // This is set after either branch, so the link is assigned even while the request is still
        // pending.
        about_meditation_time.learnMoreUrl = AppPreferences.getInstance().meditationReportInfoUrl
    }


    override fun onDestroy() {
        ApiRequests.instance.cancel()
        super.onDestroy()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
