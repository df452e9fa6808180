/*
 * Zero-argument callback on the device-add screen that opens the card-connect screen for the
 * headband and animates the switch.
 */
package app.ui.handlers

import android.content.Intent
import cn.allenex.flowtime.ui.activity.DeviceAddActivity
import cn.allenex.flowtime.ui.activity.DeviceCardConnectActivity
import cn.allenex.flowtimezh.R

/**
 * Pushes `DeviceCardConnectActivity` for the headband and uses the
 * bottom-in / silent transition.
 */
internal class OpenHeadbandConnectAction(
    private val activity: DeviceAddActivity,
) : Function0<Unit> {
    override fun invoke() {
        val intent =
            Intent(activity, DeviceCardConnectActivity::class.java).apply {
                // The connect screen receives its device type through the `deviceType` extra,
                // fixed here to "Headband".
                putExtra("deviceType", "Headband")
            }
        activity.startActivity(intent)
        // This must come right after startActivity to apply to this launch: the new screen slides
        // in from the bottom while the current one uses the silent animation.
        activity.overridePendingTransition(
            R.anim.anim_bottom_in,
            R.anim.anim_bottom_silent,
        )
    }
}
