/*
 * Opens the reminder screen from a ForYouFragment, which must be attached because activity is
 * asserted non-null.
 */
package app.journey

import android.content.Intent
import cn.allenex.flowtime.ui.activity.ReminderActivity

class OpenReminderAction(private val owner: ForYouFragment) : () -> Unit {
    override fun invoke() {
        owner.startActivity(Intent(owner.activity!!, ReminderActivity::class.java))
    }
}
