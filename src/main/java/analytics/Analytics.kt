/*
 * Every event method and alias funnels into logEvent, and every message and error method funnels
 * into showToast, so changing those two changes every caller. @JvmStatic on each member lets Java
 * callers reach them through the class name without an instance. Two small number helpers sit
 * alongside: one turns decibels back into linear values, the other rounds shares to two decimals.
 */
package analytics

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.pow

/**
 * Event logging and short messages for the screens. Events go to the analytics stand-in
 * (AnalyticsRecorder); messages are shown with Toast on the main thread.
 */
object Analytics {

    /** Records event [eventId] with its description [eventName] and an optional [detail]. */
    @JvmStatic
    @JvmOverloads
    fun logEvent(context: Context?, eventId: String, eventName: String, detail: String? = null) {
        // The context argument is never forwarded. Only the three strings reach the recorder, and
        // a missing detail arrives there as null.
        AnalyticsRecorder.record(eventId, eventName, detail)
    }

    /**
     * Same as logEvent without a detail. The next three functions are identical aliases.
     */
    @JvmStatic
    fun onEvent(context: Context?, eventId: String, eventName: String) = logEvent(context, eventId, eventName)

    @JvmStatic
    fun trackEvent(context: Context?, eventId: String, eventName: String) = logEvent(context, eventId, eventName)

    @JvmStatic
    fun event(context: Context?, eventId: String, eventName: String) = logEvent(context, eventId, eventName)

    @JvmStatic
    fun log(context: Context?, eventId: String, eventName: String) = logEvent(context, eventId, eventName)

    /** Records that a report was opened for a record stored in an old data version. */
    @JvmStatic
    fun onOldVersionRecord(context: Context?, recordId: Long) =
        logEvent(context, "old_version_record", "Old version record", recordId.toString())

    @JvmStatic
    fun trackRecord(context: Context?, recordId: Long) = onOldVersionRecord(context, recordId)

    /** Records that a report screen was shown for [recordId]. */
    @JvmStatic
    fun logReportView(context: Context?, recordId: Long) =
        logEvent(context, "report_view", "Report view", recordId.toString())

    /** Shows [message] as a short toast; a null context or message shows nothing. */
    @JvmStatic
    fun showToast(context: Context?, message: String?) {
        if (context == null || message == null) return
        // The application context outlives the screen, so a toast posted from a background thread
        // still has a usable context if the activity closes first. The given context is the
        // fallback when applicationContext is null.
        val appContext = context.applicationContext ?: context
        // A toast must be created on a thread with a looper. On the main thread it is shown at
        // once; elsewhere the call is posted to the main looper and shows later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show()
        } else {
            Handler(Looper.getMainLooper()).post {
                Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    @JvmStatic
    fun showMessage(context: Context?, message: String?) = showToast(context, message)

    @JvmStatic
    fun showTip(context: Context?, message: String?) = showToast(context, message)

    @JvmStatic
    fun toast(context: Context?, message: String?) = showToast(context, message)

    @JvmStatic
    fun logMessage(context: Context?, message: String?) = showToast(context, message)

    /** Shows an error message to the user. */
    @JvmStatic
    fun showError(context: Context?, error: String?) = showToast(context, error)

    @JvmStatic
    fun reportError(context: Context?, error: String?) = showToast(context, error)

    @JvmStatic
    fun report(context: Context?, error: String?) = showToast(context, error)

    @JvmStatic
    fun logError(context: Context?, error: String?) = showToast(context, error)

    /** Turns a band power in dB back to a linear value: 10^(dB / 20), as the spectrum report does. */
    @JvmStatic
    fun convert(value: Double): Double = 10.0.pow(value / 20)

    /**
     * Same as convert. For example, 20 dB gives 10^(20/20) = 10.0, 0 dB gives 1.0, and -20 dB
     * gives 0.1.
     */
    @JvmStatic
    fun scale(value: Double): Double = convert(value)

    /** Rounds a share to two decimals (half up), e.g. 0.1234 gives 0.12. NaN stays NaN. */
    @JvmStatic
    fun normalize(value: Double): Double {
        // Infinite values also pass through unchanged, because the BigDecimal constructor throws
        // NumberFormatException for NaN and infinity.
        if (value.isNaN() || value.isInfinite()) return value
        // BigDecimal(double) keeps the exact binary value, so a half that is not exact in binary
        // can round down. For example, 0.125 gives 0.13, but 0.145 is stored just below and gives
        // 0.14.
        return BigDecimal(value).setScale(2, RoundingMode.HALF_UP).toDouble()
    }
}
