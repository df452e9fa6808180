/*
 * Records a crash before passing it on: uncaughtException sets isLastSessionCrash to true in
 * preferences, then delegates to defaultHandler.
 */
package app.bootstrap

import cn.allenex.flowtime.app.AppPreferences

class CrashReportHandler : Thread.UncaughtExceptionHandler {
    var defaultHandler: Thread.UncaughtExceptionHandler? = null

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        synchronized(AppPreferences.getInstance()) {
            val editor = AppPreferences.getInstance().editor
            editor.putBoolean("isLastSessionCrash", true).apply()
        }
        // defaultHandler must be assigned before any crash reaches this handler.
        defaultHandler!!.uncaughtException(thread, throwable)
    }

    companion object {
        @Volatile
        var instance: CrashReportHandler? = null
    }
}
