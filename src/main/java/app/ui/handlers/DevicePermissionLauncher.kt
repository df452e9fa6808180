/*
 * No-argument callback that opens DevicePermissionActivity, using the given DeviceSelectActivity
 * as both context and launcher.
 */
package app.ui.handlers

import android.content.Intent
import cn.allenex.flowtime.ui.activity.DevicePermissionActivity
import cn.allenex.flowtime.ui.activity.DeviceSelectActivity

class DevicePermissionLauncher(private val activity: DeviceSelectActivity) : () -> Unit {

    override fun invoke() {
        activity.startActivity(Intent(activity, DevicePermissionActivity::class.java))
    }
}
