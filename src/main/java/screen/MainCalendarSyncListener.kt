/*
 * Refreshes MainActivity's calendar when the sync finishes.
 */
package screen

import cn.allenex.flowtime.ui.activity.MainActivity

/** Called when every changed day has been sent: the calendar sheet is built again from local data. */
class MainCalendarSyncListener(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        // Skips the rebuild when the sync ends after the activity has started finishing.
        if (!activity.isFinishing) {
            activity.initCalendarList()
        }
    }
}
