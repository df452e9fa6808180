/*
 * When invoked, passes the activity, AppPreferences' remoteConfigLast7Time value and the
 * R.string.last_7_times text to AppInfoUtils.openWebPage.
 */
package app.ui.handlers

import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.ui.activity.ChartPressureActivity
import cn.allenex.flowtimezh.R

import utils.AppInfoUtils

class ChartPressureShareAction(private val activity: ChartPressureActivity) : () -> Unit {
    override fun invoke() {
        AppInfoUtils.openWebPage(activity, AppPreferences.getInstance().remoteConfigLast7Time, activity.getString(R.string.last_7_times))
    }
}
