/*
 * Runs when a Bluetooth connect attempt fails: it logs the failure twice, then posts DeviceUiTask
 * with 0 to the activity's UI thread.
 */
package app.ui.handlers

import app.bootstrap.AppLogger
import cn.allenex.flowtime.ui.activity.DeviceActivity
import logging.Logger

class DeviceConnectFailureHandler(private val activity: DeviceActivity) : (String) -> Unit {

    override fun invoke(result: String) {
        AppLogger.instance!!.log("Bluetooth connect failed", "")
        AppLogger.info("connect failure")
        activity.runOnUiThread(DeviceUiTask(activity, 0))
    }
}
