// Stand-in for the maker's UI SDK (not available): a range (candle) trend in full screen.
package cn.allenex.uicomponentsdk.activity

import cn.allenex.uicomponentsdk.report.TrendCommonCandleChart

class CandleChartFullScreenActivity : FullScreenChartActivity<TrendCommonCandleChart>() {
    override fun createCard() = TrendCommonCandleChart(this)

    @Suppress("UNCHECKED_CAST")
    override fun setData(card: TrendCommonCandleChart) {
        val points = intent.getSerializableExtra("lineData") as? ArrayList<TrendCommonCandleChart.Point> ?: return
        card.setData(points, intent.getStringExtra("cycle") ?: "month")
    }
}
