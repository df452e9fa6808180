/*
 * Opens the web screen with a fixed title and the terms-of-use address from app preferences when
 * the span it is attached to is tapped, starting from the phone-binding activity.
 */
package app.ui.handlers

import android.content.Intent
import android.text.style.ClickableSpan
import android.view.View
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.ui.activity.PhoneBindActivity
import cn.allenex.flowtime.ui.activity.WebActivity

class AgreementClickableSpan(val activity: PhoneBindActivity) : ClickableSpan() {
    override fun onClick(widget: View) {
        val intent = Intent(activity, WebActivity::class.java)
        intent.putExtra("webTitle", "使用条款")
        intent.putExtra("url", AppPreferences.getInstance().getTermsOfUse())
        activity.startActivity(intent)
    }
}
