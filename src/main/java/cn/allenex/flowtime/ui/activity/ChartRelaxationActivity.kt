/*
 * Shows the relaxation report screen and follows the same flow as the respiratory-rate screen.
 * onCreate reads recordId and isFromTrend, wires back and share, and sets up the chart selector
 * for "relaxation". It gives the average chart a blue line, three labelled levels and themed tip
 * colours. The average then comes either from the local report, when recordId is -2, or from an
 * ApiRequests call handled by ChartRelaxationLoader and ChartRelaxationErrorHandler. onDestroy
 * calls cancel on that shared ApiRequests instance.
 */
package cn.allenex.flowtime.ui.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.database.UsageRecordDao
import cn.allenex.flowtime.ui.view.ReportAboutView
import cn.allenex.flowtime.ui.view.trendcharts.ChartSelectorView
import cn.allenex.flowtimezh.R
import cn.allenex.uicomponentsdk.report.ReportAverageChartCard
import app.ui.handlers.BaseActivity
import app.ui.handlers.ChartRelaxationErrorHandler
import app.ui.handlers.ChartRelaxationLoader
import app.ui.handlers.RelaxationLast7TimesOpener
import utils.AppInfoUtils
import app.report.ApiRequests

class ChartRelaxationActivity : BaseActivity() {

    /**
     * Holds only views that were found, keyed by id; ids that resolve to null are looked up again
     * on each call.
     */
    val viewCache = LinkedHashMap<Int, View?>()

    fun findViewCached(id: Int): View? =
        viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }


    /**
     * Defaults to DEFAULT_INT (0) when the extra is absent; the value -2 switches onCreate to the
     * local report.
     */
    var recordId: Int = 0
    var isFromTrend = false

    companion object {
        /**
         * Fallback for the "recordId" intent extra.
         */
        const val DEFAULT_INT = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflates the layout before any findViewCached call; earlier lookups would return null
        // and fail the casts.
        setContentView(R.layout.activity_chart_relaxation)
        setImmersionBar()
        recordId = intent.getIntExtra("recordId", DEFAULT_INT)
        isFromTrend = intent.getBooleanExtra("isFromTrend", false)
        (findViewCached(R.id.iv_back) as ImageView).setOnClickListener { finish() }
        (findViewCached(R.id.tv_title) as TextView).text = getString(R.string.report_relaxation)
        (findViewCached(R.id.iv_menu_icon) as ImageView).visibility = View.VISIBLE
        (findViewCached(R.id.iv_menu_icon) as ImageView).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.vector_drawable_share))
        (findViewCached(R.id.iv_menu_icon) as ImageView).setOnClickListener {
            // Share type 3 is paired with the chart's average, which is read at tap time and so
            // depends on values already loaded.
            startActivity(
                Intent(this, ShareActivity::class.java)
                    .putExtra("type", 3)
                    .putExtra("recordId", recordId)
                    .putExtra("value", (findViewCached(R.id.average_chart) as ReportAverageChartCard).getAverage())
            )
        }

        (findViewCached(R.id.chart_selector_view) as ChartSelectorView).setChartType(
            "relaxation",
            recordId,
            isFromTrend
        )
        (findViewCached(R.id.average_chart) as ReportAverageChartCard).setOnInfoClickListener(RelaxationLast7TimesOpener(this))

        (findViewCached(R.id.average_chart) as ReportAverageChartCard).setAverageLineColor(
            AppInfoUtils.getColorWithAlpha(
                Color.parseColor("#3479FF"),
                0.5f
            )
        )
        (findViewCached(R.id.average_chart) as ReportAverageChartCard).setLevels(
            AppInfoUtils.listOfItems(
                ReportAverageChartCard.ReportLevel(
                    0.3f,
                    getString(R.string.sdk_report_low)
                ),
                ReportAverageChartCard.ReportLevel(
                    0.4f,
                    getString(R.string.sdk_report_nor)
                ),
                ReportAverageChartCard.ReportLevel(
                    0.3f,
                    getString(R.string.sdk_report_high)
                )
            )
        )
        (findViewCached(R.id.average_chart) as ReportAverageChartCard).setAverageInt(true)
        (findViewCached(R.id.average_chart) as ReportAverageChartCard).setTipBg(
            getThemedColor(
                R.color.light_bg_lv3_light,
                R.color.light_bg_lv3_dark
            )
        )
        (findViewCached(R.id.average_chart) as ReportAverageChartCard).setTipTextColor(
            getThemedColor(
                R.color.light_text_lv1_light,
                R.color.light_text_lv1_dark
            )
        )
        // -2 reads the report from the local database instead of requesting it
        if (recordId == -2) {
            // Reads the stored report for the current user; a missing report skips setValues,
            // while a missing relaxationAvg shows 0. For example, a stored average of 62 becomes
            // the single value 62.0f.
            UsageRecordDao(Application.instance!!).getReportByIdAndUser(
                AppPreferences.getInstance().userId,
                recordId
            )?.let {
                (findViewCached(R.id.average_chart) as ReportAverageChartCard).setValues(AppInfoUtils.listOfValue(
                    (it.data?.affective?.relaxation?.relaxationAvg ?: 0).toFloat()
                ))
            }
        } else {
            // The loading indicator is shown first, then the request is handed to the loader and
            // error handler, each of which receives this activity.
            showLoading()
            ApiRequests.instance.request(ChartRelaxationLoader(this), ChartRelaxationErrorHandler(this))
        }
        (findViewCached(R.id.about_relaxation) as ReportAboutView).setLearnMoreUrl(AppPreferences.getInstance().remoteConfigRelaxationReportInfo)
    }

    override fun onDestroy() {
        // Called before super.onDestroy() on the same ApiRequests instance that onCreate used.
        ApiRequests.instance.cancel()
        super.onDestroy()
    }



}
