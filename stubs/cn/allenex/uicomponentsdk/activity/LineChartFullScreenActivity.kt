// Stand-in for the maker's UI SDK (not available): a report line chart in full screen.
package cn.allenex.uicomponentsdk.activity

import cn.allenex.uicomponentsdk.report.ReportLineChartCard

class LineChartFullScreenActivity : FullScreenChartActivity<ReportLineChartCard>() {
    override fun createCard() = ReportLineChartCard(this)

    override fun setData(card: ReportLineChartCard) {
        intent.getDoubleArrayExtra("lineData")?.let { card.setData(it.toList()) }
    }
}
