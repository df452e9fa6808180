package app.journey

import android.content.Intent
import android.net.Uri
import analytics.Analytics
import utils.AppInfoUtils
import util.AppUtils
import cn.allenex.flowtime.app.AppPreferences

/**
 * Records that the rating prompt was acted on, then opens a store page.
 */
class RateAppAction(private val fragment: JournalFragment) : () -> Unit {
    override fun invoke() {
        Analytics.logEvent(fragment.requireActivity(), "5209", "Journal Like按钮")
        synchronized(AppPreferences.getInstance()) {
            // Written under the preferences lock and applied asynchronously.
            AppPreferences.getInstance().editor.putBoolean("app_rate", true).apply()
        }
        // Market type 2 opens the market URI for this package; other types use AppInfoUtils.
        if (AppUtils.getMarketType() == 2) {
            val uri = Uri.parse("market://details?id=" + fragment.activity!!.packageName)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // Lets the store activity start in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            fragment.activity!!.startActivity(intent)
        } else {
            AppInfoUtils.rateApp(fragment.requireActivity())
        }
    }
}
