/*
 * When invoked, opens the web page whose address is stored in app preferences, titled with the
 * last_7_times string resource.
 */
package app.ui.handlers

import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.ui.activity.ChartHrActivity
import cn.allenex.flowtimezh.R
import utils.AppInfoUtils

internal class LastSevenTimesAction(private val activity: ChartHrActivity) : () -> Unit {
    override fun invoke() {
        AppInfoUtils.openWebPage(
            activity,
            AppPreferences.getInstance().getLast7TimesUrl(),
            activity.getString(R.string.last_7_times)
        )
    }
}
