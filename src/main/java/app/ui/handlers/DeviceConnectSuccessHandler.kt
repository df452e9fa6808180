package app.ui.handlers

import cn.allenex.flowtime.ui.activity.DeviceActivity
import app.bootstrap.AppLogger

/**
 * Runs after a Bluetooth connect succeeds. The result is the headband's MAC, and the follow-up task
 * runs on the UI thread.
 */
class DeviceConnectSuccessHandler(val activity: DeviceActivity) : Function1<String, Unit> {
    override fun invoke(result: String) {
        AppLogger.getInstance().log("Bluetooth connect complete", "")
        AppLogger.info("device connect success")
        activity.runOnUiThread(ConnectionTask(result, activity, 0))
    }
}
