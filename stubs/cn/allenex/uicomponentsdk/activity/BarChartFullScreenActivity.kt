// Stand-in for the maker's UI SDK (not available): a bar trend in full screen.
package cn.allenex.uicomponentsdk.activity

import cn.allenex.uicomponentsdk.report.TrendCommonBarChart

class BarChartFullScreenActivity : FullScreenChartActivity<TrendCommonBarChart>() {
    override fun createCard() = TrendCommonBarChart(this)

    @Suppress("UNCHECKED_CAST")
    override fun setData(card: TrendCommonBarChart) {
        card.unit = intent.getStringExtra("unit")
        card.setShowLevel(intent.getBooleanExtra("showLevel", false))
        card.setLevelBgColor(intent.getIntExtra("levelBgColor", card.levelBgColor))
        card.setLevelTextColor(intent.getIntExtra("levelTextColor", card.levelTextColor))
        card.setMIsDataTime(intent.getBooleanExtra("isDataTime", false))
        val points = intent.getSerializableExtra("lineData") as? ArrayList<TrendCommonBarChart.Point> ?: return
        card.setData(points, intent.getStringExtra("cycle") ?: "month")
    }
}
