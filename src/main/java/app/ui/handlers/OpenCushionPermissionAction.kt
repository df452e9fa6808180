/*
 * Zero-argument callback that starts `DeviceCushionPermissionActivity` from the device-select
 * screen. It uses a plain intent with no extras or flags and the default transition.
 */
package app.ui.handlers

import android.content.Intent
import cn.allenex.flowtime.ui.activity.DeviceCushionPermissionActivity
import cn.allenex.flowtime.ui.activity.DeviceSelectActivity

/**
 * Opens `DeviceCushionPermissionActivity`.
 */
internal class OpenCushionPermissionAction(
    private val activity: DeviceSelectActivity,
) : Function0<Unit> {
    override fun invoke() {
        val intent =
            Intent(activity, DeviceCushionPermissionActivity::class.java)
        activity.startActivity(intent)
    }
}
