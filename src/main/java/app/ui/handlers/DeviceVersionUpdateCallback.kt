package app.ui.handlers

import cn.allenex.flowtime.ui.activity.DeviceInfoActivity
import app.callbacks.TaskRunnable

/**
 * Receives a device version and posts a task with it to the UI thread.
 */
class DeviceVersionUpdateCallback(private val activity: DeviceInfoActivity) : (String) -> Unit {

    override fun invoke(version: String) {
        // Same as DeviceVersionCallback, but with TaskRunnable and code 4.
        activity.runOnUiThread(TaskRunnable(activity, version, 4))
    }
}
