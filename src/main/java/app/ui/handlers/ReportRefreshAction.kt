/*
 * Looks up the rhythms power trend view by id on every call and asks it to refresh.
 */
package app.ui.handlers

import cn.allenex.flowtime.ui.activity.ChartBrainwaveActivity
import cn.allenex.flowtimezh.R
import cn.allenex.uicomponentsdk.report.ReportOptionalBrainwaveSpectrumView

/** Refreshes the rhythms power trend chart of [activity]. */
class ReportRefreshAction(val activity: ChartBrainwaveActivity) : () -> Unit {
    override fun invoke() {
        activity.findViewById<ReportOptionalBrainwaveSpectrumView>(R.id.report_rhythms_power_trend).refresh()
    }
}
