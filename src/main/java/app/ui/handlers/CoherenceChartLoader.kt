package app.ui.handlers

import cn.allenex.flowtime.ui.activity.ChartCoherenceActivity

/**
 * Fills the average coherence chart of the last seven sessions once the records are synced.
 */
class CoherenceChartLoader(val activity: ChartCoherenceActivity) : Function0<Unit> {
    override fun invoke() {
        loadLastSevenAverages(activity) { it.affective.coherence.coherenceAvg.toFloat() }
    }
}
