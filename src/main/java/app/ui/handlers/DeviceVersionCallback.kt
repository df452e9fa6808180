package app.ui.handlers

import cn.allenex.flowtime.ui.activity.DeviceInfoActivity

/**
 * Receives a device version and posts a task with it to the UI thread.
 */
class DeviceVersionCallback(private val activity: DeviceInfoActivity) : (String) -> Unit {

    override fun invoke(version: String) {
        // The version is handed on unchanged; the third argument selects the task's behaviour.
        activity.runOnUiThread(MeditationFragmentTask(activity, version, 1))
    }
}
