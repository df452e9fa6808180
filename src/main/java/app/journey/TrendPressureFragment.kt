/*
 * Hosts a TrendPressureChart and draws stored points with a main colour that defaults to blue.
 * updateChart runs right after inflation in onCreateView, so points set beforehand are drawn when
 * the view is built. initData and initView swap the chart with a loading animation.
 */
package app.journey

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.allenex.flowtimezh.R
import cn.allenex.uicomponentsdk.report.TrendPressureChart
import com.airbnb.lottie.LottieAnimationView

class TrendPressureFragment : BaseTrendChartFragment() {

    override fun initView() {
        rootView?.findViewById<LottieAnimationView>(R.id.loading)?.visibility = View.GONE
        rootView?.findViewById<TrendPressureChart>(R.id.chart_trend_pressure)?.visibility =
            View.VISIBLE
    }

    override fun initData() {
        rootView?.findViewById<LottieAnimationView>(R.id.loading)?.visibility = View.VISIBLE
        rootView?.findViewById<TrendPressureChart>(R.id.chart_trend_pressure)?.visibility =
            View.GONE
    }

    /**
     * Runs only when data is present. The colour is applied on every draw, and cycle must be set
     * along with data because it is asserted non-null.
     */
    fun updateChart() {
        data?.let { ds ->
            rootView?.findViewById<TrendPressureChart>(R.id.chart_trend_pressure)
                ?.setMainColor(mainColor)
            rootView?.findViewById<TrendPressureChart>(R.id.chart_trend_pressure)
                ?.setData(ds, cycle!!)
        }

    }

    var cycle: String? = null

    var rootView: View? = null

    var data: List<TrendPressureChart.Point>? = null
    /**
     * Read only when updateChart runs, so a change takes effect on the next redraw.
     */
    var mainColor: Int = Color.BLUE

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_chart_trend_pressure, container, false)
        // rootView is assigned just above, so the lookups in updateChart find the chart.
        updateChart()
        return rootView
    }

    override fun onDestroyView() {
        rootView = null
        super.onDestroyView()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        callback?.invoke()
    }
}
