/*
 * Hosts a TrendBrainwaveChart and switches between it and a loading animation: initData shows the
 * animation, and initView shows the chart. It keeps no data of its own, so updateChart passes
 * points straight to the chart.
 */
package app.journey

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.allenex.flowtimezh.R
import cn.allenex.uicomponentsdk.report.TrendBrainwaveChart
import com.airbnb.lottie.LottieAnimationView

class TrendBrainwaveFragment : BaseTrendChartFragment() {

    override fun initView() {
        rootView?.findViewById<TrendBrainwaveChart>(R.id.chart_trend_brainwave)?.visibility =
            View.VISIBLE
        rootView?.findViewById<LottieAnimationView>(R.id.loading)?.visibility = View.GONE
    }

    override fun initData() {
        rootView?.findViewById<TrendBrainwaveChart>(R.id.chart_trend_brainwave)?.visibility =
            View.GONE
        rootView?.findViewById<LottieAnimationView>(R.id.loading)?.visibility = View.VISIBLE
    }

    var rootView: View? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_chart_trend_brainwave, container, false)
        return rootView
    }

    /**
     * With no view, whether before onCreateView or after onDestroyView, the points are dropped
     * rather than stored, so callers must call again once the view exists.
     */
    fun updateChart(data: List<TrendBrainwaveChart.Point>?, cycle: String) {
        rootView?.findViewById<TrendBrainwaveChart>(R.id.chart_trend_brainwave)
            ?.setData(data, cycle)
    }

    override fun onDestroyView() {
        rootView = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs the base class's callback, if one is set, once the view exists.
        callback?.invoke()
    }
}
