/*
 * Zero-argument callback that sends the device-select screen back to the main screen through
 * `returnToMain`.
 */
package app.ui.handlers

import cn.allenex.flowtime.ui.activity.DeviceSelectActivity

internal class DeviceSelectRefreshAction(
    private val activity: DeviceSelectActivity,
) : Function0<Unit> {
    override fun invoke() {
        activity.returnToMain()
    }
}
