/*
 * Shows a respiratory-rate report screen for the record id passed in the intent. onCreate reads
 * recordId and isFromTrend, wires the back and share buttons, then configures the chart selector
 * and the average chart card. It fills the average either from the local database, when recordId
 * is -2, or through a shared ApiRequests call whose results go to RrChartLoader and
 * RrChartErrorHandler. Every view lookup goes through findViewCached, and onDestroy calls cancel
 * on the same ApiRequests instance.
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
import app.ui.handlers.ChartRRAction
import app.ui.handlers.RrChartErrorHandler
import app.ui.handlers.RrChartLoader
import utils.AppInfoUtils
import app.report.ApiRequests

class ChartRRActivity : BaseActivity() {

    /**
     * Maps layout ids to views already found; only non-null lookups are stored, so a missing id is
     * searched again on every call.
     */
    val viewCache = LinkedHashMap<Int, View?>()

    /**
     * Returns the cached view or falls back to findViewById and caches the result; a null result
     * makes the `as` casts in onCreate throw.
     */
    fun findViewCached(id: Int): View? =
        viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }


    private val DEFAULT_INT = 0
    /**
     * Stays 0 when the intent has no "recordId" extra; -2 selects the local-database path in
     * onCreate.
     */
    var recordId = 0
    var isFromTrend = false

    companion object {
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the first findViewCached call, since the lookups only succeed once the
        // layout is inflated.
        setContentView(R.layout.activity_chart_rr)
        setImmersionBar()
        recordId = intent.getIntExtra("recordId", DEFAULT_INT)
        isFromTrend = intent.getBooleanExtra("isFromTrend", false)
        (findViewCached(R.id.iv_back) as ImageView).setOnClickListener { finish() }
        (findViewCached(R.id.tv_title) as TextView).text =
            getString(R.string.respiratory_rate)
        (findViewCached(R.id.iv_menu_icon) as ImageView).visibility = View.VISIBLE
        (findViewCached(R.id.iv_menu_icon) as ImageView).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.vector_drawable_share))
        (findViewCached(R.id.iv_menu_icon) as ImageView).setOnClickListener {
            // The average is read when the share icon is tapped, not when it is wired, so the
            // shared value reflects whatever setValues or the loader has set by then.
            startActivity(
                Intent(this, ShareActivity::class.java)
                    .putExtra("type", 4)
                    .putExtra("value", (findViewCached(R.id.average_chart) as ReportAverageChartCard).getAverage())
                    .putExtra("recordId", recordId)
            )
        }
        (findViewCached(R.id.chart_selector_view) as ChartSelectorView).setChartType(
            "rr",
            recordId,
            isFromTrend
        )
        (findViewCached(R.id.average_chart) as ReportAverageChartCard).setOnInfoClickListener(ChartRRAction(this))
        (findViewCached(R.id.average_chart) as ReportAverageChartCard).setAverageLineColor(
            AppInfoUtils.getColorWithAlpha(
                Color.parseColor("#5FC695"),
                0.5f
            )
        )
        (findViewCached(R.id.average_chart) as ReportAverageChartCard).setIsValueFloat(false)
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
            // The local average is taken from the report's respiratory rate average; a missing
            // report leaves the chart without values, and a missing field shows 0.
            UsageRecordDao(Application.instance!!).getReportByIdAndUser(
                AppPreferences.getInstance().userId,
                recordId
            )?.let {
                (findViewCached(R.id.average_chart) as ReportAverageChartCard).setValues(AppInfoUtils.listOfValue(
                    (it.data?.biodata?.pepr?.rrAvg ?: 0).toFloat()
                ))
            }
        } else {
            // Shows the loading state before the request starts; the loader and error handler
            // receive this activity.
            showLoading()
            ApiRequests.instance.request(RrChartLoader(this), RrChartErrorHandler(this))
        }
        (findViewCached(R.id.about_hr) as ReportAboutView).setLearnMoreUrl(AppPreferences.getInstance().remoteConfigHRReportInfo)
    }

    override fun onDestroy() {
        // Called ahead of super.onDestroy() on the same shared ApiRequests instance that onCreate
        // used for its request.
        ApiRequests.instance.cancel()
        super.onDestroy()
    }
}
