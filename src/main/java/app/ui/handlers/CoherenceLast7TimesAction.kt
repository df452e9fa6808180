/*
 * A no-argument callback for the coherence chart's last-seven-sessions link. It extends Kotlin's
 * Lambda with arity 0 and holds only the activity. It reads the address fresh at each call, so a
 * later remote config change is picked up.
 */
package app.ui.handlers

import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.ui.activity.ChartCoherenceActivity
import cn.allenex.flowtimezh.R
import kotlin.jvm.internal.Lambda
import utils.AppInfoUtils

internal class CoherenceLast7TimesAction(private val activity: ChartCoherenceActivity) : Lambda<Unit>(0), () -> Unit {

    override fun invoke() {
        // The page address comes from remote config and opens in a web view titled with the
        // localized "last 7 times" text.
        val str = AppPreferences.getInstance().remoteConfigLast7Time
        val title = activity.getString(R.string.last_7_times)
        AppInfoUtils.openWebView(activity, str, title)
    }
}
