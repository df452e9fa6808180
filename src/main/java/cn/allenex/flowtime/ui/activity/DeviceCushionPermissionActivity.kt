/*
 * On init, checks location, Bluetooth permission and adapter state. Only when all of them pass
 * does it hand off to the connect screen with the cushion device type.
 */
package cn.allenex.flowtime.ui.activity

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import cn.allenex.flowtimezh.R

class DeviceCushionPermissionActivity : BaseDevicePermissionActivity() {

    override fun init(){
        if (isLocationEnabled() && hasBluetoothPermissions()) {
            val defaultAdapter = BluetoothAdapter.getDefaultAdapter()
            if (defaultAdapter != null && defaultAdapter.isEnabled) {
                onBluetoothEnabled()
            }
        }
    }

    /**
     * Finishes right after launching, so going back from the connect screen skips this one. The
     * bottom-in animation replaces the default transition.
     */
    override fun onBluetoothEnabled() {
        startActivity(Intent(this, DeviceCardConnectActivity::class.java).apply {
            putExtra("deviceType","Cushion")
        })
        overridePendingTransition(R.anim.anim_bottom_in,R.anim.anim_bottom_silent)
       finish()
    }
}
