/*
 * Hosts a TrendCommonCandleChart and draws stored points with an optional main colour.
 * setMainColor only stores the colour, while setData stores the points and cycle and then redraws.
 * onViewCreated redraws again, so values given earlier reach the chart. initData and initView swap
 * the chart with a loading animation.
 */
package app.journey

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.allenex.flowtimezh.R
import cn.allenex.uicomponentsdk.report.TrendCommonCandleChart
import com.airbnb.lottie.LottieAnimationView

class TrendCandleFragment : BaseTrendChartFragment() {
    override fun initView() {
        rootView?.findViewById<LottieAnimationView>(R.id.loading)?.visibility = View.GONE
        rootView?.findViewById<TrendCommonCandleChart>(R.id.chart_trend_common_candle)?.visibility =
            View.VISIBLE
    }

    override fun initData() {
        rootView?.findViewById<LottieAnimationView>(R.id.loading)?.visibility = View.VISIBLE
        rootView?.findViewById<TrendCommonCandleChart>(R.id.chart_trend_common_candle)?.visibility =
            View.GONE
    }

    /**
     * Does nothing while data is null, so a colour set on its own waits for data. cycle is
     * asserted non-null because setData assigns it together with the data.
     */
    fun updateChart() {
        data?.let { ds ->
            mainColor?.let {
                rootView?.findViewById<TrendCommonCandleChart>(R.id.chart_trend_common_candle)
                    ?.setMainColor(it)
            }
            rootView?.findViewById<TrendCommonCandleChart>(R.id.chart_trend_common_candle)
                ?.setData(ds, cycle!!)
        }

    }

    var cycle: String? = null

    var rootView: View? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_chart_trend_candle, container, false)
        return rootView
    }

    /**
     * Null leaves the chart's own colour in place.
     */
    private var mainColor: Int? = null
    fun setMainColor(color: Int) {
        mainColor = color
    }

    var data: List<TrendCommonCandleChart.Point>? = null
    fun setData(data: List<TrendCommonCandleChart.Point>?, cycle: String) {
        this.data = data
        this.cycle = cycle
        updateChart()
    }

    override fun onDestroyView() {
        // Clearing it turns later chart calls into no-ops until a new view is inflated.
        rootView = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateChart()
        callback?.invoke()
    }
}
