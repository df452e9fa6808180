/*
 * Logs an analytics event for the "Me" screen's contact-us entry, then opens the contact screen,
 * passing the owning fragment's message count as the "msgCount" extra.
 */
package app.journey

import android.content.Intent
import analytics.Analytics
import cn.allenex.flowtime.ui.activity.ContactUsActivity

class ContactUsAction(private val owner: MeFragment) : Function0<Unit> {
    override fun invoke() {
        val context = owner.requireActivity()
        val serviceType = "Contact us"
        Analytics.logEvent(context, "515", "Me $serviceType")

        val intent = Intent(owner.requireActivity(), ContactUsActivity::class.java)
        intent.putExtra("msgCount", owner.messageCount)
        owner.startActivity(intent)
    }
}
