/*
 * Clickable text span that opens WebActivity, titled with the coherence time string. The URL is
 * read from preferences under "breath_coherence_intro", falling back to a built-in default.
 */
package app.ui.handlers

import android.content.Intent
import android.text.style.ClickableSpan
import android.view.View
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.ui.activity.DailyGoalSettingsActivity
import cn.allenex.flowtime.ui.activity.WebActivity
import cn.allenex.flowtimezh.R

internal class CoherenceLinkSpan(private val activity: DailyGoalSettingsActivity) : ClickableSpan() {
    override fun onClick(widget: View) {
        val intent = Intent(activity, WebActivity::class.java)
        intent.putExtra("webTitle", activity.getString(R.string.coherence_time))
        val settings = AppPreferences.getInstance()
        // Reading under the AppPreferences instance lock serializes this with any other code
        // synchronizing on that object.
        val url = synchronized(settings) {
            settings.preferences.getString(
                "breath_coherence_intro",
                "https://pages.example/breath-coherence"
            )
        }
        intent.putExtra(
            "url", url
        )
        activity.startActivity(intent)
    }
}
