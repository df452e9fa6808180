/*
 * Hosts a TrendCommonBarChart whose unit, level colours and time mode are picked from chartType,
 * then fills it with the stored points and cycle. setData keeps the points and redraws, and
 * onViewCreated redraws again, so data given before the view exists is shown once it does.
 * initData shows the loading animation and hides the chart, and initView does the reverse. While
 * rootView is null, every chart call is skipped through the safe calls, including the arguments'
 * requireActivity calls.
 */
package app.journey

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.handlers.BaseActivity
import cn.allenex.flowtimezh.R
import cn.allenex.uicomponentsdk.report.TrendCommonBarChart
import com.airbnb.lottie.LottieAnimationView

class TrendBarFragment : BaseTrendChartFragment() {
    /**
     * Selects the per-type chart setup in updateChart; a value that matches no branch gets none of
     * that setup.
     */
    var chartType = ""
    var cycle = "month"
    /**
     * Zero means no colour is pushed, and the chart keeps its own.
     */
    var mainColor: Int = 0
    private val handler: Handler = Handler(Looper.getMainLooper())

    override fun initView() {
        rootView?.findViewById<LottieAnimationView>(R.id.loading)?.visibility = View.GONE
        rootView?.findViewById<TrendCommonBarChart>(R.id.chart_trend_common_bar)?.visibility =
            View.VISIBLE
    }
    override fun initData() {
        rootView?.findViewById<LottieAnimationView>(R.id.loading)?.visibility = View.VISIBLE
        rootView?.findViewById<TrendCommonBarChart>(R.id.chart_trend_common_bar)?.visibility =
            View.GONE
    }

    var rootView: View? = null

    var data: List<TrendCommonBarChart.Point>? = null
    /**
     * Applies the type settings, the main colour and then the data on each call, so it can be
     * called again whenever any of them changes; no data is set while data is null.
     */
    fun updateChart() {
        when (chartType) {
            "hrv" -> {
                rootView?.findViewById<TrendCommonBarChart>(R.id.chart_trend_common_bar)
                    ?.setUnit("ms")
            }
            "attention" -> {
                rootView?.findViewById<TrendCommonBarChart>(R.id.chart_trend_common_bar)
                    ?.setShowLevel(true)
                // The activity must be a BaseActivity; both the light and dark colour resources
                // are passed to getThemedColor.
                rootView?.findViewById<TrendCommonBarChart>(R.id.chart_trend_common_bar)
                    ?.setLevelBgColor((requireActivity() as BaseActivity).getThemedColor(R.color.common_green5_color_light, R.color.common_green5_color_dark))
                rootView?.findViewById<TrendCommonBarChart>(R.id.chart_trend_common_bar)
                    ?.setLevelTextColor((requireActivity() as BaseActivity).getThemedColor(R.color.common_green2_color_light, R.color.common_green2_color_dark))
            }
            "relaxation" -> {
                rootView?.findViewById<TrendCommonBarChart>(R.id.chart_trend_common_bar)
                    ?.setShowLevel(true)
                rootView?.findViewById<TrendCommonBarChart>(R.id.chart_trend_common_bar)
                    ?.setLevelBgColor((requireActivity() as BaseActivity).getThemedColor(R.color.common_blue5_color_light, R.color.common_blue5_color_dark))
                rootView?.findViewById<TrendCommonBarChart>(R.id.chart_trend_common_bar)
                    ?.setLevelTextColor((requireActivity() as BaseActivity).getThemedColor(R.color.common_blue2_color_light, R.color.common_blue2_color_dark))
            }
            "coherence", "meditation" -> {
                // Coherence and meditation values are marked as time data and given the minute
                // unit string.
                rootView?.findViewById<TrendCommonBarChart>(R.id.chart_trend_common_bar)
                    ?.setMIsDataTime(true)
                rootView?.findViewById<TrendCommonBarChart>(R.id.chart_trend_common_bar)
                    ?.setUnit(
                        requireContext().getString(R.string.min)
                    )
            }
        }
        if (mainColor != 0) {
            rootView?.findViewById<TrendCommonBarChart>(R.id.chart_trend_common_bar)
                ?.setMainColor(mainColor)
        }
        data?.let {
            rootView?.findViewById<TrendCommonBarChart>(R.id.chart_trend_common_bar)?.setData(it, cycle)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_chart_trend_bar, container, false)
        return rootView
    }

    fun setData(data: List<TrendCommonBarChart.Point>?, cycle: String) {
        this.data = data
        this.cycle = cycle
        updateChart()
    }

    override fun onDestroyView() {
        // Cleared so later setData calls made before a new view exists skip the chart; the data
        // itself is kept for the next onViewCreated.
        rootView = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateChart()
        // Runs the base class's callback, if one is set, after the chart has been updated.
        callback?.invoke()
    }
}
