/*
 * Reads the page address under the preferences lock from the Flowtime_co_work_info key, falling
 * back to the built-in address when that key was never stored. It then starts WebActivity with the
 * localized card title and that address as extras, above the given activity.
 */
package app.ui.handlers

import android.app.Activity
import android.content.Intent
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.ui.activity.WebActivity
import cn.allenex.flowtimezh.R

/** "Learn more" of the other-apps card: opens the page on meditating with other apps. */
class CoWorkLearnMoreOpener(private val activity: Activity) : () -> Unit {
    override fun invoke() {
        val prefs = AppPreferences.getInstance()
        val url = synchronized(prefs) {
            prefs.getPreferences().getString(
                "Flowtime_co_work_info",
                "https://www.meditation-site.example/post/co-work-with-other-meditation-apps"
            )
        }
        activity.startActivity(
            Intent(activity, WebActivity::class.java)
                .putExtra("webTitle", activity.getString(R.string.unguide_co_work))
                .putExtra("url", url)
        )
    }
}
