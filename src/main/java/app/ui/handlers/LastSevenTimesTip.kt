/*
 * Opens a web page at the remote-config address for the last seven times, titled with the matching
 * string resource, using the HRV chart activity as context.
 */
package app.ui.handlers

import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.ui.activity.ChartHrvActivity
import cn.allenex.flowtimezh.R
import kotlin.jvm.internal.Lambda
import utils.AppInfoUtils

class LastSevenTimesTip(
    @JvmField val activity: ChartHrvActivity,
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        AppInfoUtils.openWebPage(
            (activity),
            AppPreferences.getInstance().remoteConfigLast7Time,
            (activity).getString(R.string.last_7_times),
        )
    }
}
