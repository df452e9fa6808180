/*
 * Checks location, Bluetooth permission and adapter state on init; when all hold, it opens the
 * headband connect screen with a bottom slide-in and closes itself so it leaves the back stack.
 */
package cn.allenex.flowtime.ui.activity

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import cn.allenex.flowtimezh.R

class DevicePermissionActivity : BaseDevicePermissionActivity() {
    override fun init() {
        // we need to open device list once the bluetooth is opened
        if (isLocationEnabled() && hasBluetoothPermissions()) {
            val mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            // A null default adapter means the device has no Bluetooth support, and then nothing
            // happens.
            if (mBluetoothAdapter != null) {
                if (mBluetoothAdapter.isEnabled) {
                    onBluetoothEnabled()
                }
            }
        }

    }
    override fun onBluetoothEnabled() {
        var int = Intent(this, DeviceCardConnectActivity::class.java)
        int.putExtra("deviceType", "Headband")
        startActivity(int)
        overridePendingTransition(R.anim.anim_bottom_in, R.anim.anim_bottom_silent)
        finish()
    }
}
