/*
 * Writes at debug level. The default tag matches MidUtils' TAG, so both share one logcat filter.
 */
package logging

import android.util.Log

/**
 * Writes the log lines it is given to logcat under one tag.
 */
class LogAppender(private val tag: String = "Flowtime") {
    fun append(message: String) {
        Log.d(tag, message)
    }
}
