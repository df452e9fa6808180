/*
 * Marks the reminder setting prompt as closed in the stored app preferences.
 */
package app.journey

import cn.allenex.flowtime.app.AppPreferences

object DismissReminderAction : () -> Unit {
    override fun invoke() {
        AppPreferences.getInstance().isSettingReminderClosed = true
    }
}
