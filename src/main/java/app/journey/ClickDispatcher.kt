/*
 * Handles clicks for many different screens and charts through one listener class, where the
 * constructor's case id picks a branch and the target is cast to the type that branch expects.
 * Depending on the case, a branch opens an activity (web page, daily goal settings, meditation
 * time chart, full-screen chart), sends a VIEW intent for an info URL, switches the statistics
 * pager to the journey tab, or toggles one chart legend and redraws the chart. The id and target
 * must be created as a matching pair, because a mismatch only fails with a ClassCastException when
 * the click happens. Every id not in 0..11 falls through to the TrendBrainwaveChart branch.
 */
package app.journey

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import analytics.Analytics
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.ui.activity.ChartMeditationTimeActivity
import cn.allenex.flowtime.ui.activity.DailyGoalSettingsActivity
import cn.allenex.flowtime.ui.activity.WebActivity
import cn.allenex.flowtimezh.R
import cn.allenex.uicomponentsdk.activity.LineChartFullScreenActivity
import cn.allenex.uicomponentsdk.activity.SessionPressureChartFullScreenActivity
import cn.allenex.uicomponentsdk.realtime.RealtimeBrainwaveSpectrumView
import cn.allenex.uicomponentsdk.report.ReportBrainwaveSpectrumPieView
import cn.allenex.uicomponentsdk.report.ReportLineChartCard
import cn.allenex.uicomponentsdk.report.ReportOptionalBrainwaveSpectrumView
import cn.allenex.uicomponentsdk.report.ReportPressureView
import cn.allenex.uicomponentsdk.report.SessionBrainwaveChart
import cn.allenex.uicomponentsdk.report.SessionBrainwaveStackChart
import cn.allenex.uicomponentsdk.report.SessionPressureChart
import cn.allenex.uicomponentsdk.report.TrendBrainwaveChart
import cn.allenex.uicomponentsdk.widget.OptionalBrainChartLegendView

/**
 * Shared click listener; [caseId] selects which kind of [target] the click
 * belongs to and what it does.
 */
internal class ClickDispatcher(
    private val target: Any,
    private val caseId: Int,
) : android.view.View.OnClickListener {
    /**
     * The clicked view v is never read; what happens depends only on the target and case id fixed
     * at construction.
     */
    override fun onClick(v: android.view.View?) {
        when (caseId) {
            0 -> {
                val fragment = target as ForYouFragment
                // activity!! throws if the fragment has been detached by the time the click is
                // delivered, so this branch assumes an attached fragment.
                Analytics.logEvent(fragment.activity!!, "2908", "Foryou子界面 课程调研问卷")
                val intent = Intent(fragment.activity, WebActivity::class.java)
                    .putExtra("webTitle", fragment.getString(R.string.unguide_co_work))
                val prefs = AppPreferences.getInstance()
                // The read locks on the AppPreferences singleton, the same object the crash-card
                // and first-impression actions lock on when writing. A missing key yields the
                // built-in default URL.
                val url = synchronized(prefs) {
                    prefs.getPreferences().getString(
                        "Flowtime_co_work_info",
                        "https://www.meditation-site.example/post/co-work-with-other-meditation-apps"
                    )
                }
                intent.putExtra("url", url)
                fragment.startActivity(intent)
            }
            1 -> {
                val fragment = target as JourneyFragment
                fragment.startActivity(Intent(fragment.activity, DailyGoalSettingsActivity::class.java))
            }
            2 -> {
                // Case 2 casts only to the base Fragment type, so any fragment can share this
                // branch.
                val fragment = target as androidx.fragment.app.Fragment
                fragment.startActivity(Intent(fragment.activity, ChartMeditationTimeActivity::class.java))
            }
            3 -> {
                val fragment = target as StatisticsFragment
                Analytics.logEvent(fragment.activity!!, "4004", "Statistics Journey选择器")
                // Highlight the journey tab and switch the pager to it
                fragment.requireView().findViewById<TextView>(R.id.tv_title_journey).setTextSize(19.0f)
                fragment.requireView().findViewById<TextView>(R.id.tv_title_statistics).setTextSize(16.0f)
                fragment.requireView().findViewById<TextView>(R.id.tv_title_journey).setTypeface(null, 1)
                fragment.requireView().findViewById<TextView>(R.id.tv_title_statistics).setTypeface(null, 0)
                // Pager page 0 is taken as the journey page; the highlight above assumes this
                // order.
                fragment.requireView().findViewById<ViewPager>(R.id.view_pager).setCurrentItem(0)
            }
            4 -> {
                val view = target as RealtimeBrainwaveSpectrumView
                // startActivity throws ActivityNotFoundException if no installed app handles the
                // parsed URI.
                val uri = Uri.parse(view.infoUrl)
                view.context.startActivity(Intent("android.intent.action.VIEW", uri))
            }
            5 -> {
                val view = target as ReportBrainwaveSpectrumPieView
                // If no callback has been set, the click does nothing.
                view.clickCallback?.invoke()
            }
            6 -> {
                val view = target as ReportLineChartCard
                // The same listener serves both the inline card and its full-screen copy. In full
                // screen it finishes the host activity to go back, which requires the view's
                // context to be an Activity.
                if (view.isFullScreen) {
                    (view.context as Activity).finish()
                } else {
                    // The extras carry the card's styling and data so the full-screen activity can
                    // build an identical chart. The key strings must match the ones
                    // LineChartFullScreenActivity reads.
                    val intent = Intent(view.context, LineChartFullScreenActivity::class.java)
                    intent.putExtra("lineWidth", view.lineWidth)
                    intent.putExtra("pointCount", view.pointCount)
                    intent.putExtra("timeUnit", view.timeUnit)
                    intent.putExtra("highlightLineColor", view.highlightLineColor)
                    intent.putExtra("highlightLineWidth", view.highlightLineWidth)
                    intent.putExtra("markViewBgColor", view.markViewBgColor)
                    intent.putExtra("markViewTitle", view.markViewTitle)
                    intent.putExtra("markViewTitleColor", view.markViewTitleColor)
                    intent.putExtra("markViewValueColor", view.markViewValueColor)
                    intent.putExtra("gridLineColor", view.gridLineColor)
                    intent.putExtra("xAxisUnit", view.xAxisUnit)
                    intent.putExtra("textColor", view.textColor)
                    intent.putExtra("bgColor", view.bgColor)
                    intent.putExtra("averageLineColor", view.averageLineColor)
                    intent.putExtra("labelColor", view.labelColor)
                    intent.putExtra("average", view.average)
                    intent.putExtra("averageBgColor", view.averageBgColor)
                    intent.putExtra("lineColor", view.lineColor)
                    // lineData is a list, so it is converted to a DoubleArray for the Intent. A
                    // null list puts a null extra.
                    intent.putExtra("lineData", view.lineData?.toDoubleArray())
                    view.context.startActivity(intent)
                }
            }
            7 -> {
                val chart = target as ReportOptionalBrainwaveSpectrumView
                // The delta legend flips unless hasMultipleLegendsChecked() is false and delta is
                // currently checked. For example, with only delta checked both parts of the test
                // are false and the click is ignored; with delta and theta checked, delta is
                // unchecked.
                if (chart.hasMultipleLegendsChecked() || !(chart.findViewById<OptionalBrainChartLegendView>(R.id.legend_delta).mIsChecked)) {
                    val legend = chart.findViewById<OptionalBrainChartLegendView>(R.id.legend_delta)
                    legend.setCheck(!legend.mIsChecked)
                    // updateChart runs after setCheck so the redraw reads the legend's new state.
                    chart.updateChart()
                }
            }
            8 -> {
                val view = target as ReportPressureView
                val uri = Uri.parse(view.infoUrl)
                view.context.startActivity(Intent("android.intent.action.VIEW", uri))
            }
            9 -> {
                val chart = target as SessionBrainwaveChart
                // This applies the same toggle rule as case 7, using the theta legend of
                // SessionBrainwaveChart.
                if (chart.hasMultipleLegendsChecked() || !(chart.findViewById<OptionalBrainChartLegendView>(R.id.legend_theta).mIsChecked)) {
                    val legend = chart.findViewById<OptionalBrainChartLegendView>(R.id.legend_theta)
                    legend.setCheck(!legend.mIsChecked)
                    chart.updateChart()
                }
            }
            10 -> {
                val chart = target as SessionBrainwaveStackChart
                // This applies the same toggle rule again, using the theta legend of the stacked
                // chart.
                if (chart.hasMultipleLegendsChecked() || !(chart.findViewById<OptionalBrainChartLegendView>(R.id.legend_theta).mIsChecked)) {
                    val legend = chart.findViewById<OptionalBrainChartLegendView>(R.id.legend_theta)
                    legend.setCheck(!legend.mIsChecked)
                    chart.updateChart()
                }
            }
            11 -> {
                // Despite its name, this variable is a SessionPressureChart view, and it uses the
                // same full-screen toggle as case 6.
                val fragment = target as SessionPressureChart
                if (fragment.isFullScreen) {
                    (fragment.context as Activity).finish()
                } else {
                    // On top of the case 6 keys, this adds mainColor, bgLineColor, the two fill
                    // gradient colors, startTime and dataAverage, which
                    // SessionPressureChartFullScreenActivity needs.
                    val intent = Intent(fragment.context, SessionPressureChartFullScreenActivity::class.java)
                    intent.putExtra("lineWidth", fragment.lineWidth)
                    intent.putExtra("pointCount", fragment.pointCount)
                    intent.putExtra("timeUnit", fragment.timeUnit)
                    intent.putExtra("highlightLineColor", fragment.highlightLineColor)
                    intent.putExtra("highlightLineWidth", fragment.highlightLineWidth)
                    intent.putExtra("markViewBgColor", fragment.markViewBgColor)
                    intent.putExtra("markViewTitle", fragment.markViewTitle)
                    intent.putExtra("markViewTitleColor", fragment.markViewTitleColor)
                    intent.putExtra("markViewValueColor", fragment.markViewValueColor)
                    intent.putExtra("gridLineColor", fragment.gridLineColor)
                    intent.putExtra("xAxisUnit", fragment.xAxisUnit)
                    intent.putExtra("textColor", fragment.textColor)
                    intent.putExtra("mainColor", fragment.mainColor)
                    intent.putExtra("bgColor", fragment.bgColor)
                    intent.putExtra("averageLineColor", fragment.averageLineColor)
                    intent.putExtra("labelColor", fragment.labelColor)
                    intent.putExtra("average", fragment.average)
                    intent.putExtra("averageBgColor", fragment.averageBgColor)
                    intent.putExtra("lineColor", fragment.lineColor)
                    intent.putExtra("lineData", fragment.lineData?.toDoubleArray())
                    intent.putExtra("bgLineColor", fragment.bgLineColor)
                    intent.putExtra("fillStartGradientColor", fragment.fillStartGradientColor)
                    intent.putExtra("fillEndGradientColor", fragment.fillEndGradientColor)
                    intent.putExtra("startTime",fragment.startTime)
                    intent.putExtra("dataAverage",fragment.dataAverage)
                    fragment.context.startActivity(intent)
                }
            }
            else -> {
                // The else branch catches every unlisted id, not just 12, so any out-of-range id
                // ends up casting the target to TrendBrainwaveChart.
                val trend = target as TrendBrainwaveChart
                // This uses the beta legend with the same rule: the click is ignored only when
                // beta is checked and hasMultipleLegendsChecked() is false.
                if (trend.hasMultipleLegendsChecked() || !(trend.findViewById<OptionalBrainChartLegendView>(R.id.legend_beta).mIsChecked)) {
                    val legend = trend.findViewById<OptionalBrainChartLegendView>(R.id.legend_beta)
                    legend.setCheck(!legend.mIsChecked)
                    trend.updateChart()
                }
            }
        }
    }
}
