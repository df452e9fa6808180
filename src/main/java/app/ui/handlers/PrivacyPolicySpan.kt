/*
 * A ClickableSpan attached to login-screen text. A click builds an explicit WebActivity intent
 * that carries a title and a URL as extras.
 */
package app.ui.handlers

import android.content.Intent
import android.text.style.ClickableSpan
import android.view.View
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.ui.activity.LoginActivity
import cn.allenex.flowtime.ui.activity.WebActivity
import cn.allenex.flowtimezh.R

/**
 * Clickable privacy-policy text: opens the privacy policy web page in WebActivity.
 */
class PrivacyPolicySpan(private val activity: LoginActivity) : ClickableSpan() {

    override fun onClick(widget: View) {
        val intent = Intent(activity, WebActivity::class.java)
        intent.putExtra("webTitle", activity.getString(R.string.web_title_privacy))
        // WebActivity must read the same "webTitle" and "url" keys; the URL comes from
        // AppPreferences at click time.
        intent.putExtra(  // "url"
            "url",
            AppPreferences.getInstance().privacyUrl
        )
        activity.startActivity(intent)
    }
}
