// Stand-in for the maker's UI SDK (not available): a session's brainwave band curves in full
// screen.
package cn.allenex.uicomponentsdk.activity

import cn.allenex.uicomponentsdk.report.ReportBrainwaveSpectrumView

class BrainwaveSpectrumLineChartActivity : FullScreenChartActivity<ReportBrainwaveSpectrumView>() {
    override fun createCard() = ReportBrainwaveSpectrumView(this)

    override fun setData(card: ReportBrainwaveSpectrumView) {
        card.spectrumColors = intent.getIntArrayExtra("spectrumColors")?.toList()
        val bands = listOf("gammaData", "betaData", "alphaData", "thetaData", "deltaData")
            .map { (intent.getDoubleArrayExtra(it) ?: DoubleArray(0)).toList() }
        card.setData(bands)
    }
}
