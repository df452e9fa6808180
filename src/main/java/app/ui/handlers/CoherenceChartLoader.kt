/*
 * Supplies loadLastSevenAverages with each session's coherence minutes: 61 seconds gives
 * ceil(61/60f) = 2, and 0 gives 0. The value is never null, so no session is dropped.
 */
package app.ui.handlers

import cn.allenex.flowtime.ui.activity.ChartCoherenceActivity
import kotlin.math.ceil

/**
 * Fills the coherence chart of the last seven sessions once the records are synced: each session's
 * coherent minutes, its seconds rounded up as the single-session branch does.
 */
class CoherenceChartLoader(val activity: ChartCoherenceActivity) : Function0<Unit> {
    override fun invoke() {
        loadLastSevenAverages(activity) { ceil(it.affective.coherence.coherenceDuration / 60f) }
    }
}
