/*
 * Hands out one shared holder of the system vibrator. It is built lazily from the application
 * context, so it never keeps an activity alive.
 */
package cn.allenex.flowtime.utils

import android.content.Context
import android.os.Vibrator

/** The one vibrator of the device, for the session's drop alerts. */
class VibratorHelper private constructor(context: Context) {
    /**
     * getSystemService can return null, hence the nullable type. Callers must check before
     * vibrating.
     */
    val vibrator: Vibrator? = context.applicationContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?

    companion object {
        @Volatile
        private var instance: VibratorHelper? = null

        // Double-checked locking: @Volatile makes the built instance visible to other threads.
        // Only the first caller's context is ever used.
        @JvmStatic
        fun getInstance(context: Context): VibratorHelper =
            instance ?: synchronized(this) { instance ?: VibratorHelper(context).also { instance = it } }
    }
}
