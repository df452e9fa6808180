/*
 * When invoked, opens a web page whose address comes from app preferences, titled with the
 * activity's localized last-seven-times string, through the shared web-page helper.
 */
package app.ui.handlers

import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.ui.activity.ChartBrainwaveActivity
import cn.allenex.flowtimezh.R
import utils.AppInfoUtils

class ChartBrainwaveLastTimesAction(val activity: ChartBrainwaveActivity) : Function0<Unit> {
    override fun invoke() {
        val last7TimesUrl = AppPreferences.getInstance().getLast7TimesUrl()
        val last7Times = activity.getString(R.string.last_7_times)
        AppInfoUtils.openWebPage(activity, last7TimesUrl, last7Times)
    }
}
