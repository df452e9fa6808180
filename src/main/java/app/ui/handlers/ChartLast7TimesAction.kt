/*
 * Hands AppPreferences' remote-config URL and the last_7_times string, as title, to
 * AppInfoUtils.openWebPage, with the chart activity as context.
 */
package app.ui.handlers

import utils.AppInfoUtils
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.ui.activity.ChartMeditationTimeActivity
import cn.allenex.flowtimezh.R

internal class ChartLast7TimesAction(private val activity: ChartMeditationTimeActivity) : () -> Unit {
    override fun invoke() {
        val url = AppPreferences.getInstance().remoteConfigLast7Time
        AppInfoUtils.openWebPage(activity, url, activity.getString(R.string.last_7_times))
    }
}
