/*
 * A process-wide singleton holding the cached battery reading and the battery-changed filter;
 * lastUpdated starts at 0.
 */
package app.power

import android.content.Intent
import android.content.IntentFilter

/**
 * The last battery level read (level / scale, NaN before the first read) and when it was read
 * (elapsed realtime); callers refresh it under a lock on this class.
 */
object BatteryStatus {
    val filter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
    var lastUpdated = 0L
    var level = Float.NaN
}
