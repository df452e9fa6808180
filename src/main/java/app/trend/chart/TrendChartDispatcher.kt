/*
 * Turns loaded trend reports into chart points and routes them to one of two chart fragments held
 * by a ChartSelectorView. Each load first resets both fragments through initView, then reads every
 * row of the report as a key-value map, builds the point type matching the report's dataType and
 * passes the list to the fragment. The cycle decides which fragment is used and how dates and
 * labels are cut from each row. Errors only reset the two fragments.
 */
package app.trend.chart

import cn.allenex.flowtime.mvp.model.meditation.ReportTrendEntity
import cn.allenex.flowtime.ui.view.trendcharts.ChartSelectorView
import cn.allenex.uicomponentsdk.report.TrendBrainwaveChart
import cn.allenex.uicomponentsdk.report.TrendCommonBarChart
import cn.allenex.uicomponentsdk.report.TrendCommonCandleChart
import cn.allenex.uicomponentsdk.report.TrendPressureChart
import app.journey.BaseTrendChartFragment
import app.journey.TrendBarFragment
import app.journey.TrendBrainwaveFragment
import app.journey.TrendCandleFragment
import app.journey.TrendPressureFragment
import cn.allenex.flowtime.mvp.view.TrendDataListener
import util.toChartValue
import kotlin.math.ceil

/**
 * Holds no state besides selectorView, whose fragments are cast to a concrete type per dataType,
 * so the selector must already hold a fragment of the matching type or the cast throws
 * ClassCastException.
 */
class TrendChartDispatcher(val selectorView: ChartSelectorView) :
    TrendDataListener {
    /**
     * Both fragments are reset before any parsing, so a null data list or an unknown dataType
     * leaves both charts in their reset state.
     */
    override fun onTrendDataLoaded(entity: ReportTrendEntity) {
        (selectorView.primaryFragment as BaseTrendChartFragment).initView()
        (selectorView.secondaryFragment as BaseTrendChartFragment).initView()

        // A null list ends the call here with no chart update, while an empty list still reaches
        // the chosen fragment as an empty point list.
        val dataList = entity.data ?: return
        // A null cycle becomes an empty string, which is not "month", so it takes the secondary
        // branch below.
        val cycle = entity.cycle.orEmpty()

        // Monthly trends go to the primary chart, other cycles to the secondary one.
        if (cycle == "month") {
            // The when has no else, so an unmatched dataType builds nothing.
            when (entity.dataType) {
                "pressure" -> {
                    val points = mutableListOf<TrendPressureChart.Point>()
                    for (item in dataList) {
                        val point = TrendPressureChart.Point()
                        // The cast throws if Date is absent or not a String; each numeric key read
                        // below likewise throws unless it holds a Double, and an integer value
                        // also fails.
                        val date = item["Date"] as String
                        // Keeps the text before the first space, then takes the third
                        // dash-separated part as the label; a Date shaped "year-month-day time"
                        // yields "year-month-day" and the label "day", and one with fewer than two
                        // dashes throws IndexOutOfBoundsException.
                        point.date = date.split(" ")[0]
                        point.label = point.date.split("-")[2]
                        point.value = (item["Avg"] as Double).toFloat()
                        points.add(point)
                    }
                    // data and cycle are assigned before updateChart, which takes no arguments
                    // here, so the redraw can only use these fields.
                    val fragment = selectorView.primaryFragment as TrendPressureFragment
                    fragment.data = points
                    fragment.cycle = cycle
                    fragment.updateChart()
                }

                "coherence", "meditation" -> {
                    val points = mutableListOf<TrendCommonBarChart.Point>()
                    for (item in dataList) {
                        val point = TrendCommonBarChart.Point()
                        val date = item["Date"] as String
                        point.date = date.split(" ")[0]
                        point.label = point.date.split("-")[2]
                        val total = item["Total"] as Double
                        // Total is divided by 60 and rounded up, so 150 gives 2.5 and then 3, 60
                        // gives exactly 1, and 0 stays 0.
                        point.value = ceil(total / 60).toFloat()
                        points.add(point)
                    }
                    val fragment = selectorView.primaryFragment
                    (fragment as TrendBarFragment).setData(points, cycle)
                }

                "attention", "relaxation", "hrv" -> {
                    val points = mutableListOf<TrendCommonBarChart.Point>()
                    for (item in dataList) {
                        val point = TrendCommonBarChart.Point()
                        val date = item["Date"] as String
                        point.date = date.split(" ")[0]
                        point.label = point.date.split("-")[2]
                        point.value = (item["Avg"] as Double).toFloat()
                        points.add(point)
                    }
                    val fragment = selectorView.primaryFragment
                    (fragment as TrendBarFragment).setData(points, cycle)
                }

                "hr", "rr" -> {
                    val points = mutableListOf<TrendCommonCandleChart.Point>()
                    for (item in dataList) {
                        // Each candle point carries three values from Max, Min and Avg; nothing
                        // here checks that min is not above max.
                        val point = TrendCommonCandleChart.Point()
                        val date = item["Date"] as String
                        point.date = date.split(" ")[0]
                        point.label = point.date.split("-")[2]
                        point.max = (item["Max"] as Double).toFloat()
                        point.min = (item["Min"] as Double).toFloat()
                        point.average = (item["Avg"] as Double).toFloat()
                        points.add(point)
                    }
                    val fragment = selectorView.primaryFragment
                    (fragment as TrendCandleFragment).setData(points, cycle)
                }

                "eeg" -> {
                    val points = mutableListOf<TrendBrainwaveChart.Point>()
                    for (item in dataList) {
                        val point = TrendBrainwaveChart.Point()
                        // Each band average goes through toChartValue, then to Float, then is
                        // multiplied by 100; if toChartValue returned 0.25 the stored value would
                        // be 25.0.
                        point.alpha = (item["AlphaAvg"] as Double).toChartValue().toFloat() * 100
                        point.gamma = (item["GammaAvg"] as Double).toChartValue().toFloat() * 100
                        point.beta = (item["BetaAvg"] as Double).toChartValue().toFloat() * 100
                        point.theta = (item["ThetaAvg"] as Double).toChartValue().toFloat() * 100
                        point.delta = (item["DeltaAvg"] as Double).toChartValue().toFloat() * 100
                        val date = item["Date"] as String
                        point.date = date.split(" ")[0]
                        point.label = point.date.split("-")[2]
                        points.add(point)
                    }
                    val fragment = selectorView.primaryFragment
                    (fragment as TrendBrainwaveFragment).updateChart(points, cycle)
                }
            }
        } else {
            when (entity.dataType) {
                "pressure" -> {
                    // The secondary branch repeats the primary branch's mapping but keeps Date
                    // whole and labels from a different part.
                    val points = mutableListOf<TrendPressureChart.Point>()
                    for (item in dataList) {
                        val point = TrendPressureChart.Point()
                        // Date is stored without trimming, and the label is the second
                        // dash-separated part, so "A-B" or "A-B-C" gives "B"; a Date without any
                        // dash throws.
                        point.date = item["Date"] as String
                        point.label = point.date.split("-")[1]
                        point.value = (item["Avg"] as Double).toFloat()
                        points.add(point)
                    }
                    // Same assignment-then-updateChart order as the monthly pressure case, only on
                    // the secondary fragment.
                    val fragment = selectorView.secondaryFragment as TrendPressureFragment
                    fragment.data = points
                    fragment.cycle = cycle
                    fragment.updateChart()
                }

                "coherence", "meditation" -> {
                    val points = mutableListOf<TrendCommonBarChart.Point>()
                    for (item in dataList) {
                        val point = TrendCommonBarChart.Point()
                        point.date = item["Date"] as String
                        point.label = point.date.split("-")[1]
                        val total = item["Total"] as Double
                        // Same rounding as the monthly case: a Total of 90 gives 1.5 and is shown
                        // as 2.
                        point.value = ceil(total / 60).toFloat()
                        points.add(point)
                    }
                    val fragment = selectorView.secondaryFragment
                    (fragment as TrendBarFragment).setData(points, cycle)
                }

                "attention", "relaxation", "hrv" -> {
                    val points = mutableListOf<TrendCommonBarChart.Point>()
                    for (item in dataList) {
                        val point = TrendCommonBarChart.Point()
                        point.date = item["Date"] as String
                        point.label = point.date.split("-")[1]
                        point.value = (item["Avg"] as Double).toFloat()
                        points.add(point)
                    }
                    val fragment = selectorView.secondaryFragment
                    (fragment as TrendBarFragment).setData(points, cycle)
                }

                "hr", "rr" -> {
                    val points = mutableListOf<TrendCommonCandleChart.Point>()
                    for (item in dataList) {
                        val point = TrendCommonCandleChart.Point()
                        point.date = item["Date"] as String
                        point.label = point.date.split("-")[1]
                        point.max = (item["Max"] as Double).toFloat()
                        point.min = (item["Min"] as Double).toFloat()
                        point.average = (item["Avg"] as Double).toFloat()
                        points.add(point)
                    }
                    val fragment = selectorView.secondaryFragment
                    (fragment as TrendCandleFragment).setData(points, cycle)
                }

                "eeg" -> {
                    val points = mutableListOf<TrendBrainwaveChart.Point>()
                    for (item in dataList) {
                        val point = TrendBrainwaveChart.Point()
                        // Here the raw Double is only converted to Float and scaled by 100, so an
                        // average of 0.4 is stored as 40.0.
                        point.alpha = (item["AlphaAvg"] as Double).toFloat() * 100
                        point.gamma = (item["GammaAvg"] as Double).toFloat() * 100
                        point.beta = (item["BetaAvg"] as Double).toFloat() * 100
                        point.theta = (item["ThetaAvg"] as Double).toFloat() * 100
                        point.delta = (item["DeltaAvg"] as Double).toFloat() * 100
                        point.date = item["Date"] as String
                        point.label = point.date.split("-")[1]
                        points.add(point)
                    }
                    val fragment = selectorView.secondaryFragment
                    (fragment as TrendBrainwaveFragment).updateChart(points, cycle)
                }
            }
        }
    }

    /**
     * Resets both fragments without reading the error text, matching the reset that a successful
     * load does before parsing.
     */
    override fun onError(error: String) {
        (selectorView.primaryFragment as BaseTrendChartFragment).initView()
        (selectorView.secondaryFragment as BaseTrendChartFragment).initView()
    }
}
