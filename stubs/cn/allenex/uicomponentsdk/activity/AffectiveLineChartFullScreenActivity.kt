// Stand-in for the maker's UI SDK (not available): the attention and relaxation curves in full
// screen.
package cn.allenex.uicomponentsdk.activity

import cn.allenex.uicomponentsdk.report.ReportAffectiveLineChartCard

class AffectiveLineChartFullScreenActivity : FullScreenChartActivity<ReportAffectiveLineChartCard>() {
    override fun createCard() = ReportAffectiveLineChartCard(this)

    override fun setData(card: ReportAffectiveLineChartCard) {
        card.markViewTitle1 = intent.getStringExtra("markViewTitle1") ?: card.markViewTitle1
        card.markViewTitle2 = intent.getStringExtra("markViewTitle2") ?: card.markViewTitle2
        card.mAverageLabelBgColor = intent.getIntExtra("averageLabelBgColor", card.mAverageLabelBgColor)
        card.attentionLineColor = intent.getIntExtra("attentionLineColor", card.attentionLineColor)
        card.relaxationLineColor = intent.getIntExtra("relaxationLineColor", card.relaxationLineColor)
        val attention = intent.getDoubleArrayExtra("attentionData") ?: return
        val relaxation = intent.getDoubleArrayExtra("relaxationData") ?: return
        card.setData(attention.toList(), relaxation.toList())
    }
}
