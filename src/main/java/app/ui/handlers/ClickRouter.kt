/*
 * One listener class serves clicks from many unrelated screens. Each instance pairs a target
 * object with an action code, and onClick casts the target to the type that code expects, then
 * acts on it. A mismatched pair fails with ClassCastException only when the view is clicked. The
 * chart branches open a full-screen activity and copy the view's styling and data into Intent
 * extras under string keys. The receiving activity must read those keys back with the same names.
 */
package app.ui.handlers

import analytics.Analytics
import android.app.Activity
import android.content.Intent
import android.view.View
import app.journey.CategoryFragment
import app.journey.HomeFragment
import app.journey.JourneyFragment
import cn.allenex.flowtime.ui.activity.CategoryReorderActivity
import cn.allenex.flowtime.ui.activity.UserDetailWhenStartMedActivity
import cn.allenex.flowtimezh.R
import cn.allenex.uicomponentsdk.activity.BrainwaveSpectrumLineChartActivity
import cn.allenex.uicomponentsdk.activity.CandleChartFullScreenActivity
import cn.allenex.flowtime.ui.activity.WebActivity
import cn.allenex.uicomponentsdk.realtime.RealtimeBreathCoherenceView
import cn.allenex.uicomponentsdk.report.ReportAverageChartCard
import cn.allenex.uicomponentsdk.report.ReportBrainwaveSpectrumView
import cn.allenex.uicomponentsdk.report.SessionBrainwaveChart
import cn.allenex.uicomponentsdk.report.TrendBrainwaveChart
import cn.allenex.uicomponentsdk.report.TrendCommonCandleChart
import cn.allenex.uicomponentsdk.widget.OptionalBrainChartLegendView
import com.twitter.sdk.android.tweetcomposer.ComposerView
import input.EditTextHolder

/**
 * Shared click listener: [action] selects what is done with [target].
 */
class ClickRouter(
    @JvmField val target: Any,
    @JvmField val action: Int,
) : View.OnClickListener {

    /**
     * The action is fixed at construction, so an instance always runs the same branch, and the
     * clicked view v is not used.
     */
    override fun onClick(v: View) {
        when (action) {
            0 -> (target as UserDetailWhenStartMedActivity).finish()
            1 -> {
                val fragment = target as CategoryFragment
                // The loading indicator is shown before the recommendations request starts, so it
                // is already visible while loading runs.
                fragment.showLoading()
                fragment.loadRecommendations()
            }
            2 -> {
                val fragment = target as HomeFragment
                // requireActivity throws if the fragment is not attached at click time.
                val activity = fragment.requireActivity()
                Analytics.onEvent(activity, "2813", "Meditation界面 Category排序")
                fragment.startActivity(Intent(fragment.activity, CategoryReorderActivity::class.java))
            }
            3 -> (target as JourneyFragment).hideBottomSheet()
            4 -> {
                val view = target as RealtimeBreathCoherenceView
                // With a null url the click does nothing.
                view.url?.let { webUrl ->
                    view.context.startActivity(
                        Intent(view.context, WebActivity::class.java)
                            .putExtra("webTitle", view.context.getString(R.string.sdk_breath_coherence))
                            .putExtra("url", webUrl),
                    )
                }
            }
            // With no callback set, the click is a no-op.
            5 -> (target as ReportAverageChartCard).callback?.invoke()
            6 -> {
                val view = target as ReportBrainwaveSpectrumView
                // A full-screen view closes its host activity, while an embedded one opens the
                // full-screen copy, so the same button toggles between the two. The context must
                // be an Activity or the cast throws.
                if (view.isFullScreen) {
                    (view.context as Activity).finish()
                } else {
                    val intent = Intent(view.context, BrainwaveSpectrumLineChartActivity::class.java).apply {
                        putExtra("pointCount", view.pointCount)
                        putExtra("timeUnit", view.timeUnit)
                        putExtra("highlightLineColor", view.highlightLineColor)
                        putExtra("highlightLineWidth", view.highlightLineWidth)
                        putExtra("markViewBgColor", view.markViewBgColor)
                        putExtra("markViewTitleColor", view.markViewTitleColor)
                        putExtra("markViewValueColor", view.markViewValueColor)
                        // Null spectrumColors gives a null extra rather than an empty array.
                        putExtra("spectrumColors", view.spectrumColors?.let { it.toIntArray() })
                        putExtra("gridLineColor", view.gridLineColor)
                        putExtra("xAxisUnit", view.xAxisUnit)
                        putExtra("textColor", view.textColor)
                        putExtra("bgColor", view.bgColor)
                        putExtra("labelColor", view.labelColor)
                        // dataLists must be non-null and hold at least five series in the order
                        // gamma, beta, alpha, theta, delta, or these lines throw.
                        putExtra("gammaData", view.dataLists!![0].toDoubleArray())
                        putExtra("betaData", view.dataLists!![1].toDoubleArray())
                        putExtra("alphaData", view.dataLists!![2].toDoubleArray())
                        putExtra("thetaData", view.dataLists!![3].toDoubleArray())
                        putExtra("deltaData", view.dataLists!![4].toDoubleArray())
                    }
                    view.context.startActivity(intent)
                }
            }
            7 -> {
                val view = target as SessionBrainwaveChart
                // The gamma legend is flipped when the chart has no data or the legend is
                // unchecked. With data and a checked legend nothing happens. With data and an
                // unchecked legend it becomes checked. With no data it flips from either state.
                if (view.hasNoData() || !(view.findCachedViewById(R.id.legend_gamma) as OptionalBrainChartLegendView).mIsChecked) {
                    (view.findCachedViewById(R.id.legend_gamma) as OptionalBrainChartLegendView)
                        .setCheck(!(view.findCachedViewById(R.id.legend_gamma) as OptionalBrainChartLegendView).mIsChecked)
                    // The chart is redrawn only after a toggle, so a refused click leaves the
                    // chart untouched.
                    view.refreshChart()
                }
            }
            8 -> {
                val view = target as TrendBrainwaveChart
                // This applies the same guarded toggle as the session chart, but to the theta
                // legend of the trend chart.
                if (view.hasNoData() || !(view.findCachedViewById(R.id.legend_theta) as OptionalBrainChartLegendView).mIsChecked) {
                    (view.findCachedViewById(R.id.legend_theta) as OptionalBrainChartLegendView)
                        .setCheck(!(view.findCachedViewById(R.id.legend_theta) as OptionalBrainChartLegendView).mIsChecked)
                    view.refreshChart()
                }
            }
            9 -> {
                val view = target as TrendCommonCandleChart
                // This uses the same toggle as the spectrum branch: a full-screen chart finishes
                // its activity, and an embedded one opens CandleChartFullScreenActivity.
                if (view.isFullScreen) {
                    (view.context as Activity).finish()
                } else {
                    val intent = Intent(view.context, CandleChartFullScreenActivity::class.java).apply {
                        putExtra("lineWidth", view.lineWidth)
                        putExtra("highlightLineColor", view.highlightLineColor)
                        putExtra("highlightLineWidth", view.highlightLineWidth)
                        putExtra("markViewBgColor", view.markViewBgColor)
                        putExtra("markViewTitle", view.markViewTitle)
                        putExtra("markViewTitleColor", view.markViewTitleColor)
                        putExtra("markViewValueColor", view.markViewValueColor)
                        putExtra("gridLineColor", view.gridLineColor)
                        putExtra("xAxisLineColor", view.xAxisLineColor)
                        putExtra("xAxisUnit", view.xAxisUnit)
                        putExtra("textColor", view.textColor)
                        putExtra("mainColor", view.mainColor)
                        putExtra("bgColor", view.bgColor)
                        putExtra("averageLineColor", view.averageLineColor)
                        putExtra("labelColor", view.labelColor)
                        putExtra("average", view.average)
                        putExtra("averageBgColor", view.averageBgColor)
                        putExtra("lineColor", view.lineColor)
                        // Which putExtra overload is used depends on the static types of lineData
                        // and cycle on the view.
                        putExtra("lineData", view.lineData)
                        putExtra("cycle", view.cycle)
                    }
                    view.context.startActivity(intent)
                }
            }
            10 -> {
                val view = target as EditTextHolder
                val usernameLegacy = view.editText
                // Without an EditText, nothing is cleared and onTextCleared is not called.
                if (usernameLegacy != null) {
                    // A null text is skipped safely, but onTextCleared still runs.
                    usernameLegacy.text?.clear()
                    view.onTextCleared()
                }
            }
            else -> (target as ComposerView).callbacks.onCloseClick()
        }
    }
}
