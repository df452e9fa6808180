/*
 * Turns a span of text into a link: a tap logs an analytics event, then opens the web page screen
 * titled as the help center.
 */
package app.ui.handlers

import analytics.Analytics
import android.content.Intent
import android.text.style.ClickableSpan
import android.view.View
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.ui.activity.SensorContactCheckActivity
import cn.allenex.flowtime.ui.activity.WebActivity
import cn.allenex.flowtimezh.R

internal class HelpCenterLinkSpan(private val activity: SensorContactCheckActivity) : ClickableSpan() {
    override fun onClick(widget: View) {
        Analytics.trackEvent(
            activity,
            "5604",
            "佩戴链接"
        )
        // The extras webTitle and url carry the page title and address to the web screen.
        activity.startActivity(
            Intent(activity, WebActivity::class.java)
                .putExtra("webTitle", activity.getString(R.string.web_title_help_center))
                .putExtra(
                    "url",
                    AppPreferences.getInstance().let { preferences ->
                        synchronized(preferences) {
                            // Reads the address under the preferences instance's lock; when the
                            // key rubber_band_info holds no value, the fixed help address is used
                            // instead.
                            preferences.getSharedPreferences()
                                .getString("rubber_band_info", "https://help.example/rubber-band")
                        }
                    }
                )
        )
    }
}
