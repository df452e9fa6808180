package app.journey

import cn.allenex.flowtime.app.AppPreferences

/** "Continue" tap on the first-impression card: mark as seen so it doesn't reappear. */
internal object ClearFirstImpressionAction : () -> Unit {
    /**
     * The flag is written under the same lock the readers use, and apply() persists it
     * asynchronously.
     */
    override fun invoke() {
        val prefs = AppPreferences.getInstance()
        synchronized(prefs) {
            prefs.getEditor().putBoolean("isFirstImpressionClose", true).apply()
        }
    }
}
