/*
 * Link span on the phone binding screen that opens the privacy page in the app's web screen. The
 * title and address travel as the webTitle and url extras. The title is a string resource, so it
 * follows the device language.
 */
package app.ui.handlers

import android.content.Intent
import android.text.style.ClickableSpan
import android.view.View
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.ui.activity.PhoneBindActivity
import cn.allenex.flowtime.ui.activity.WebActivity
import cn.allenex.flowtimezh.R

/**
 * `ClickableSpan` that pushes `WebActivity` with the privacy page title
 * and the URL from `AppPreferences.getPrivacyUrl()`.
 */
internal class PhoneBindPrivacyPolicySpan(
  private val activity: PhoneBindActivity,
) : ClickableSpan() {
  /**
   * Each click pushes a new WebActivity, so repeated taps stack pages.
   */
  override fun onClick(view: View) {
    // The activity serves as the Intent's context and starts it, so the web screen opens on top of
    // the binding screen.
    val intent = Intent(activity, WebActivity::class.java)
    intent.putExtra("webTitle", activity.getString(R.string.web_title_privacy))
    // The URL is read at click time, so an update to privacyUrl applies without recreating the
    // span.
    intent.putExtra("url", AppPreferences.getInstance().privacyUrl)
    activity.startActivity(intent)
  }
}
