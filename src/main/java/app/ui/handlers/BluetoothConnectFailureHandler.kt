/*
 * Handles a failed Bluetooth connection on the cushion status screen by logging it and posting a
 * popup runnable to the activity's UI thread.
 */
package app.ui.handlers

import app.bootstrap.AppLogger
import cn.allenex.flowtime.ui.activity.DeviceCushionStatusActivity
import kotlin.jvm.internal.Lambda
import logging.Logger

class BluetoothConnectFailureHandler(
    @JvmField val activity: DeviceCushionStatusActivity,
) : Lambda<Unit>(1), (String) -> Unit {
    override fun invoke(result: String) {
        // The string result is ignored, and the `!!` throws if the logger instance is not set.
        AppLogger.instance!!.log("Bluetooth connect failed", (""))
        AppLogger.log("connect failure")
        activity.runOnUiThread(app.ui.callbacks.PopupShowRunnable(activity, 3))
    }
}
