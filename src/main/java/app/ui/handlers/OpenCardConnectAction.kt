/*
 * Zero-argument callback that opens DeviceCardConnectActivity with deviceType set to Cushion and
 * plays the bottom slide-in transition, returning Unit to fit a () -> Any slot.
 */
package app.ui.handlers

import android.content.Intent
import cn.allenex.flowtime.ui.activity.DeviceAddActivity
import cn.allenex.flowtime.ui.activity.DeviceCardConnectActivity
import cn.allenex.flowtimezh.R
import kotlin.jvm.internal.Lambda

// Opens the card connect screen for the cushion device.
class OpenCardConnectAction(val activity: DeviceAddActivity) : Lambda<Any>(0), () -> Any {

    override fun invoke(): Any {
        activity.run {
            val intent = Intent(this, DeviceCardConnectActivity::class.java)
            intent.putExtra("deviceType", "Cushion")
            startActivity(intent)
            // Called right after startActivity so that this launch uses the transition.
            activity.overridePendingTransition(R.anim.anim_bottom_in, R.anim.anim_bottom_silent)
        }
        return Unit
    }
}
