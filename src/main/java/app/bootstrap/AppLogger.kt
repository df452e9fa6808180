/*
 * Wraps android.util.Log with the fixed tag Flowtime. Instance methods join an event and its
 * detail into one line. The companion holds the shared instance plus static one-argument loggers
 * at debug, info and warn level.
 */
package app.bootstrap

import android.util.Log

/**
 * The app's debug logger: every entry goes to android.util.Log under the tag "Flowtime".
 * Entries are an event text plus a detail, e.g. log("Bluetooth connect failed", "").
 */
class AppLogger {

    /** Logs [event] with its [detail] at debug level. */
    fun log(event: String, detail: Any?) {
        Log.d(TAG, format(event, detail))
    }

    /** Logs [event] with its [detail] at info level. */
    fun logI(event: String, detail: Any?) {
        Log.i(TAG, format(event, detail))
    }

    fun logInfo(event: String, detail: Any?) = logI(event, detail)

    /**
     * A null or empty detail leaves the event text alone; for example, log("Sync", 3) writes Sync:
     * 3.
     */
    private fun format(event: String, detail: Any?): String {
        val text = detail?.toString() ?: ""
        return if (text.isEmpty()) event else "$event: $text"
    }

    companion object {
        const val TAG = "Flowtime"

        /** The shared logger. Callers may still assign it. */
        @JvmField
        var instance: AppLogger = AppLogger()

        /**
         * getInstance, getLogger and instance() all read the shared field, so a reassignment is
         * seen by every later caller.
         */
        @JvmStatic
        fun getInstance(): AppLogger = instance

        @JvmStatic
        fun getLogger(): AppLogger = instance

        @JvmStatic
        fun instance(): AppLogger = instance

        @JvmStatic
        fun log(message: Any?) {
            // A null message is written as the text null, since toString on a null Any? returns
            // that.
            Log.d(TAG, message.toString())
        }

        @JvmStatic
        fun debug(message: Any?) {
            Log.d(TAG, message.toString())
        }

        @JvmStatic
        fun info(message: Any?) {
            Log.i(TAG, message.toString())
        }

        @JvmStatic
        fun warn(message: Any?) {
            Log.w(TAG, message.toString())
        }
    }
}
