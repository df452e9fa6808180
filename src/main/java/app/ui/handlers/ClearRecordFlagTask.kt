/*
 * A stateless singleton callback; the write runs under the preferences lock, and repeated calls
 * simply store true again.
 */
package app.ui.handlers

import cn.allenex.flowtime.app.AppPreferences

/** Closing the other-apps card: it stays closed (the settings screen reads isRecordFromOtherAppClose). */
object ClearRecordFlagTask : () -> Unit {
    override fun invoke() {
        val prefs = AppPreferences.getInstance()
        synchronized(prefs) {
            prefs.getEditor().putBoolean("isRecordFromOtherAppClose", true).apply()
        }
    }
}
