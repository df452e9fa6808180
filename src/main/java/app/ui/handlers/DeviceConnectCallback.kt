/*
 * Creates the shared AppLogger on first use under a class lock, logs the completed connection,
 * then posts DeviceStatusTask with 0 to the activity's UI thread.
 */
package app.ui.handlers

import app.bootstrap.AppLogger
import cn.allenex.flowtime.ui.activity.DeviceStatusActivity

/** Called with the connect result once the device is connected. */
class DeviceConnectCallback(val activity: DeviceStatusActivity) : (String) -> Unit {
    override fun invoke(result: String) {
        // Double-checked initialization: the second null test inside the lock stops two threads
        // from both creating a logger.
        if (AppLogger.instance == null) {
            synchronized(AppLogger::class.java) {
                if (AppLogger.instance == null) {
                    AppLogger.instance = AppLogger()
                }
            }
        }
        AppLogger.instance!!.log("Bluetooth connect complete", "")
        AppLogger.debug("device connect success")
        activity.runOnUiThread(DeviceStatusTask(activity, 0))
    }
}
