/*
 * Link span for the terms of use on the phone or e-mail login and register screen. It opens the
 * web screen with the title from web_title_term_of_use and the address from the termsOfUse
 * preference.
 */
package app.ui.handlers

import android.content.Intent
import android.text.style.ClickableSpan
import android.view.View
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.ui.activity.PhoneOrEmailLoginRegisterActivity
import cn.allenex.flowtime.ui.activity.WebActivity
import cn.allenex.flowtimezh.R

// Opens the terms of use page when the span is clicked.
class TermsOfUseSpan(val activity: PhoneOrEmailLoginRegisterActivity) : ClickableSpan() {

    override fun onClick(widget: View) {
        val intent = Intent(activity, WebActivity::class.java)
        intent.putExtra("webTitle", activity.getString(R.string.web_title_term_of_use))
        // The url is read from preferences at click time, so the latest stored value is opened.
        intent.putExtra("url", AppPreferences.getInstance().termsOfUse)
        // Each tap starts a new web screen, so repeated taps stack pages.
        activity.startActivity(intent)
    }
}
