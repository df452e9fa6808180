/*
 * A no-argument function object the relaxation chart can hold as a callback. Each call reads the
 * stored last-7-times address afresh and opens it through AppInfoUtils with a localized title.
 */
package app.ui.handlers

import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.ui.activity.ChartRelaxationActivity
import cn.allenex.flowtimezh.R
import utils.AppInfoUtils

/**
 * Opens the last-7-times web page from the relaxation chart.
 */
class RelaxationLast7TimesOpener(private val activity: ChartRelaxationActivity) : () -> Unit {
    override fun invoke() {
        AppInfoUtils.openWebPage(
            activity,
            AppPreferences.getInstance().remoteConfigLast7Time,
            activity.getString(R.string.last_7_times)
        )
    }
}
