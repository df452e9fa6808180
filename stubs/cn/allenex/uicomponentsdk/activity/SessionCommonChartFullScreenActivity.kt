// Stand-in for the maker's UI SDK (not available): a session curve in full screen.
package cn.allenex.uicomponentsdk.activity

import cn.allenex.uicomponentsdk.report.SessionCommonChart

class SessionCommonChartFullScreenActivity : FullScreenChartActivity<SessionCommonChart>() {
    override fun createCard() = SessionCommonChart(this)

    override fun setData(card: SessionCommonChart) {
        card.setTitleUnit(intent.getStringExtra("titleUnit"))
        card.titleDescription = intent.getStringExtra("titleDescription")
        card.setShowLevel(intent.getBooleanExtra("isShowLevel", false))
        card.setLevelBgColor(intent.getIntExtra("levelBgColor", card.levelBgColor))
        card.setLevelTextColor(intent.getIntExtra("levelTextColor", card.levelTextColor))
        card.setStartTime(intent.getStringExtra("startTime"))
        card.bgLineColor = intent.getIntExtra("bgLineColor", card.bgLineColor)
        card.setDataAverageInt(intent.getBooleanExtra("isDataAverageInt", true))
        val line = intent.getDoubleArrayExtra("lineData") ?: return
        card.setData(
            line.toList(),
            intent.getDoubleExtra("lineDataAverage", line.average()),
            intent.getDoubleArrayExtra("secondLineData")?.toList(),
            intent.getIntExtra("dataTotalTime", 0),
        )
    }
}
