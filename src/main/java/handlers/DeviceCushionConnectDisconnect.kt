/*
 * Serves as a (String) -> Unit callback that gets the disconnect reason. It logs the reason, then
 * hands the screen change to runOnUiThread. That runs it at once on the UI thread, or posts it
 * from any other thread.
 */
package handlers

import app.bootstrap.AppLogger
import app.ui.callbacks.PopupShowRunnable
import cn.allenex.flowtime.ui.activity.DeviceCushionStatusActivity

/** Called when the cushion link drops: logs it and shows the disconnected layout on the UI thread. */
class DeviceCushionConnectDisconnect(private val activity: DeviceCushionStatusActivity) : (String) -> Unit {
    override fun invoke(result: String) {
        AppLogger.instance.log("Bluetooth disconnect", result)
        activity.runOnUiThread(PopupShowRunnable(activity, 3))
    }
}
