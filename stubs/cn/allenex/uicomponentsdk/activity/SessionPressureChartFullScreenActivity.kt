// Stand-in for the maker's UI SDK (not available): a session's stress curve in full screen.
package cn.allenex.uicomponentsdk.activity

import cn.allenex.uicomponentsdk.report.SessionPressureChart

class SessionPressureChartFullScreenActivity : FullScreenChartActivity<SessionPressureChart>() {
    override fun createCard() = SessionPressureChart(this)

    override fun setData(card: SessionPressureChart) {
        card.bgLineColor = intent.getIntExtra("bgLineColor", card.bgLineColor)
        card.fillStartGradientColor = intent.getIntExtra("fillStartGradientColor", card.fillStartGradientColor)
        card.fillEndGradientColor = intent.getIntExtra("fillEndGradientColor", card.fillEndGradientColor)
        card.setStartTime(intent.getStringExtra("startTime"))
        val line = intent.getDoubleArrayExtra("lineData") ?: return
        card.setData(line.toList(), intent.getDoubleExtra("dataAverage", line.average()))
    }
}
