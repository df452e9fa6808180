/*
 * Handles a failed Bluetooth connection on the device status screen. It creates the shared logger
 * if needed, logs the failure twice, and posts DeviceStatusTask with argument 1 to the UI thread.
 */
package app.ui.handlers

import app.bootstrap.AppLogger
import cn.allenex.flowtime.ui.activity.DeviceStatusActivity
import kotlin.jvm.internal.Lambda

internal class DeviceStatusConnectFailedAction(private val activity: DeviceStatusActivity) : Lambda<Unit>(1), (String) -> Unit {

    override fun invoke(result: String) {
        // This is double-checked creation. The lock is taken only while no logger exists, so
        // racing callers end up sharing one instance.
        if (AppLogger.instance == null) {
            synchronized(AppLogger::class.java) {
                if (AppLogger.instance == null) {
                    AppLogger.instance = AppLogger()
                }
            }
        }
        AppLogger.instance!!.log("Bluetooth connect failed", "")
        AppLogger.warn("connect failure")
        activity.runOnUiThread(DeviceStatusTask(activity, 1))
    }
}
