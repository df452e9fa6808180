/*
 * A no-argument function value that passes a stored URL and a localized title to a shared web-page
 * opener.
 */
package app.ui.handlers

import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.ui.activity.ChartRRActivity
import cn.allenex.flowtimezh.R
import utils.AppInfoUtils

/**
 * Opens the last-7-times web page.
 */
class ChartRRAction(private val activity: ChartRRActivity) : () -> Unit {

    override fun invoke() {
        // The URL is read on each call, not captured when the action is built.
        AppInfoUtils.openWebPage(
            activity,
            AppPreferences.getInstance().last7TimesUrl,
            activity.getString(R.string.last_7_times)
        )
    }
}
