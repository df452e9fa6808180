package app.journey

import cn.allenex.flowtime.app.AppPreferences

/** "Close" tap on the crash-recovery tip: persist the dismissed state. */
internal object ClearCrashCardAction : () -> Unit {
    override fun invoke() {
        val prefs = AppPreferences.getInstance()
        synchronized(prefs) {
            // Sets the dismissed flag under the preferences lock, and apply() writes it
            // asynchronously.
            prefs.getEditor().putBoolean("isCrashCardClosed", true).apply()
        }
    }
}
