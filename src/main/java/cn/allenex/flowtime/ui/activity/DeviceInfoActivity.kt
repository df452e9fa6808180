/*
 * Fills the device details screen for whichever device the "deviceType" extra names, "Headband" or
 * "Cushion", using the headband and cushion managers obtained when the activity is constructed.
 * Each branch starts asynchronous hardware and firmware reads whose callbacks post their view
 * updates with runOnUiThread. It then fills the MAC row from saved preferences and wires the
 * guide, intro, disconnect and find rows to the matching handlers. Whatever the type, two error
 * callbacks are added in onCreate and removed in onDestroy, and either one finishes the screen on
 * the main thread.
 */
package cn.allenex.flowtime.ui.activity

import android.app.AlertDialog
import android.os.Bundle
import androidx.core.content.ContextCompat
import app.ui.callbacks.PopupShowRunnable
import app.ui.handlers.BaseActivity
import app.ui.handlers.DeviceGuideClickListener
import app.ui.handlers.DeviceHelpClickListener
import app.ui.handlers.DeviceInfoClickListener
import app.ui.handlers.DeviceInfoVersionHandler
import app.ui.handlers.DeviceIntroClickListener
import app.ui.handlers.DeviceVersionUpdateCallback
import app.ui.handlers.DismissDialogClickListener
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtimezh.R
import cn.allenex.ble.cushion.CushionManager
import cn.allenex.ble.HeadbandManager
import kotlinx.android.synthetic.main.activity_device_info.*

class DeviceInfoActivity : BaseActivity() {
    companion object {
        const val INITIAL_CODE = 0
        const val initialCode = 0
    }

    // Application.instance!! throws if the application object is not set when the activity is
    // constructed; both managers come from getInstance rather than being built here.
    @JvmField val deviceManager = HeadbandManager.getInstance(Application.instance!!)
    @JvmField val cushionManager = CushionManager.getInstance(Application.instance!!)
    var deviceType: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(cn.allenex.flowtimezh.R.layout.activity_device_info)
        applyStatusBarStyle(true)
        // A missing extra, or any value other than the two names, matches neither branch of the
        // when below, so no row is configured while the error callbacks are still registered.
        deviceType = intent.getStringExtra("deviceType")
        tv_title.text = this.getString(R.string.device_flowtime_devices)
        iv_back.setOnClickListener { onBackPressed() }
        when(deviceType){
            "Headband"->{
                deviceManager.device.readDeviceHardware(DeviceInfoVersionHandler(this)) {
                }
                deviceManager.device.readDeviceFirmware({
                    // Only the headband branch stores the firmware string in preferences; the
                    // cushion branch below only shows it.
                    AppPreferences.instance.deviceFirmware = it.toString()
                    runOnUiThread {
                        item_firmware_version.setMSubText(it.toString())
                    }
                }) {
                }
                item_ble_mac.setMSubText(AppPreferences.instance.bleMac)
                item_know_more.setMText( this.getString(R.string.device_know_more_about)+" "+this.getString(R.string.device_name_headband));
                item_know_more.setOnClickListener(DeviceGuideClickListener(this, 0))
                item_know_more.setMIcon(ContextCompat.getDrawable(this, R.drawable.vector_drawable_device_know_more_headband))
                item_use_guide.setMText(this.getString(R.string.device_wear_guide));
                item_use_guide.setOnClickListener(DeviceHelpClickListener(this, 0))
                item_disconnect_device.setOnClickListener {
                    // Confirming turns the headband off; once it is off, every row is dimmed and
                    // disabled.
                    AlertDialog.Builder(this).setTitle(getString(R.string.device_close_ble_service_hint)).setPositiveButton(android.R.string.yes) { dialogInterface, i ->
                        deviceManager.turnDeviceOff({ runOnUiThread(PopupShowRunnable(this, 4)) }, {})
                    }.setNegativeButton(android.R.string.no, DismissDialogClickListener.instance).show()
                }
                item_find_device.setOnClickListener {
                    deviceManager.setVibration { }
                }
            }

            "Cushion"->{
                cushionManager.readDeviceHardware(DeviceVersionUpdateCallback(this), {})
                cushionManager.readDeviceFirmware({runOnUiThread {
                    item_firmware_version.setMSubText(it.toString())
                }}, {})
                item_ble_mac.setMSubText(AppPreferences.instance.bleCushionMac)
                item_know_more.setMText( this.getString(R.string.device_know_more_about)+" "+this.getString(R.string.device_name_cushion));
                item_know_more.setOnClickListener(DeviceIntroClickListener(this, 0))
                item_use_guide.setMText(this.getString(R.string.device_sitting_guide));
                item_use_guide.setOnClickListener(DeviceGuideClickListener(this, 1))
                item_know_more.setMIcon(ContextCompat.getDrawable(this, R.drawable.vector_drawable_device_know_more_cushion))
                item_disconnect_device.setOnClickListener {
                    DeviceHelper.toFlowtimeStoreForMap(this)
                }
                item_find_device.setOnClickListener(DeviceInfoClickListener(this, 1))
            }
        }
        // These callbacks are added whatever deviceType is, so a cushion connect error or a
        // headband read error finishes this screen even while it shows the other device.
        cushionManager.addConnectErrorCallback(connectErrorCallback)
        deviceManager.addReadErrorCallback(readErrorCallback)
    }
    // These properties are initialized in the constructor although declared after onCreate, so
    // they are non-null when onCreate adds them; holding one lambda instance per property lets
    // onDestroy remove the same object that was added.
    val connectErrorCallback: (String) -> Unit = { error: String ->
        runOnUiThread(this::finish)
    }
    val readErrorCallback: (String) -> Unit = { error: String ->
        runOnUiThread(this::finish)
    }

    override fun onDestroy() {
        // Removing both callbacks here means the managers no longer hold references to this
        // activity once it is destroyed.
        cushionManager.removeConnectErrorCallback(connectErrorCallback)
        deviceManager.removeReadErrorCallback(readErrorCallback)
        super.onDestroy()
    }
}
