// Stand-in for the maker's UI SDK (not available): the stress trend in full screen.
package cn.allenex.uicomponentsdk.activity

import cn.allenex.uicomponentsdk.report.TrendPressureChart

class PressureTrendChartFullScreenActivity : FullScreenChartActivity<TrendPressureChart>() {
    override fun createCard() = TrendPressureChart(this)

    @Suppress("UNCHECKED_CAST")
    override fun setData(card: TrendPressureChart) {
        card.unit = intent.getStringExtra("unit")
        card.setShowLevel(intent.getBooleanExtra("showLevel", false))
        card.setLevelBgColor(intent.getIntExtra("levelBgColor", card.levelBgColor))
        card.setLevelTextColor(intent.getIntExtra("levelTextColor", card.levelTextColor))
        card.fillGradientStartColor = intent.getIntExtra("fillGradientStartColor", card.fillGradientStartColor)
        card.fillGradientEndColor = intent.getIntExtra("fillGradientEndColor", card.fillGradientEndColor)
        val points = intent.getSerializableExtra("lineData") as? ArrayList<TrendPressureChart.Point> ?: return
        card.setData(points, intent.getStringExtra("cycle") ?: "month")
    }
}
