/*
 * Callback with no arguments that hands the shared average loader a selector for the
 * respiratory-rate average; e.g. an rrAvg of 14 becomes 14.0f on the card.
 */
package app.ui.handlers

import cn.allenex.flowtime.ui.activity.ChartRRActivity

/**
 * Fills the average respiratory rate chart of the last seven sessions once the records are synced;
 * a headband's reports carry no pepr (the cushion's measures) and are skipped.
 */
class RrChartLoader(val activity: ChartRRActivity) : Function0<Unit> {
    override fun invoke() {
        loadLastSevenAverages(activity) { it.biodata?.pepr?.rrAvg?.toFloat() }
    }
}
