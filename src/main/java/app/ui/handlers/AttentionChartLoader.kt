/*
 * loadLastSevenAverages does the lookup and the drawing. This supplies each session's value, where
 * a null drops the session, as an empty attentionRec does.
 */
package app.ui.handlers

import cn.allenex.flowtime.ui.activity.ChartAttentionActivity

/**
 * Fills the average attention chart of the last seven sessions once the records are synced; a
 * session without attention values (a cushion's) is left out.
 */
class AttentionChartLoader(val activity: ChartAttentionActivity) : Function0<Unit> {
    override fun invoke() {
        loadLastSevenAverages(activity) { it.affective.attention.takeIf { a -> a.attentionRec.isNotEmpty() }?.attentionAvg?.toFloat() }
    }
}
