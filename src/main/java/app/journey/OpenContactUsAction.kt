/*
 * Logs an analytics event, then opens ContactUsActivity. Both steps use activity!!, so the
 * fragment must still be attached when this runs.
 */
package app.journey

import android.content.Intent
import cn.allenex.flowtime.ui.activity.ContactUsActivity
import analytics.Analytics

/** Opens [ContactUsActivity] from the contact-us card. */
internal class OpenContactUsAction(private val fragment: ForYouFragment) : () -> Unit {
    override fun invoke() {
        Analytics.logEvent(fragment.activity!!, "2907", "Foryou子界面 反馈和建议")
        fragment.startActivity(Intent(fragment.activity!!, ContactUsActivity::class.java))
    }
}
