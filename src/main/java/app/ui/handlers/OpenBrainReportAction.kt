package app.ui.handlers

import utils.AppInfoUtils
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.ui.activity.ChartBrainwaveActivity
import cn.allenex.flowtimezh.R

/**
 * Opens the remote-config brain report info titled with the
 * brainwave rhythms string.
 */
internal class OpenBrainReportAction(
    private val activity: ChartBrainwaveActivity,
) : Function0<Unit> {
    override fun invoke() {
        // Opens the remote-config URL as stored; an empty or stale value is passed through
        // unchanged.
        val url = AppPreferences.getInstance().remoteConfigBrainReportInfo
        AppInfoUtils.openInfoPage(
            activity,
            url,
            activity.getString(R.string.brainwave_rhythms),
        )
    }
}
