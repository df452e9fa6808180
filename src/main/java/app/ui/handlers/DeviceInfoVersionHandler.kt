/*
 * Takes a version string and posts a UiTaskRunnable built from the activity, that string and the
 * fixed argument 2 to the UI thread.
 */
package app.ui.handlers

import app.meditation.callbacks.UiTaskRunnable
import cn.allenex.flowtime.ui.activity.DeviceInfoActivity

class DeviceInfoVersionHandler(private val activity: DeviceInfoActivity) : (String) -> Unit {
    override fun invoke(version: String) {
        activity.runOnUiThread(UiTaskRunnable(activity, version, 2))
    }
}
