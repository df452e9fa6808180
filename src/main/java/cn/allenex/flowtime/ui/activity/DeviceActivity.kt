/*
 * Drives the headband detail screen from the shared HeadbandManager taken through getInstance.
 * onCreate registers a disconnect listener, then either runs DeviceActionTask at once when a link
 * exists, or shows the connecting layout and starts scanAndConnect with separate success and
 * failure handler objects. refreshViews picks between showConnectedState plus showDeviceInfo and
 * showDisconnectedState. readDeviceInfo stores hardware and firmware strings in AppPreferences
 * before the views read them back, so the preferences are the state shared between BLE callbacks
 * and the UI. The listener is removed in onDestroy, so the shared manager keeps no reference to a
 * finished screen.
 */
package cn.allenex.flowtime.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.callbacks.TaskRunnable
import app.ui.callbacks.PopupShowRunnable
import app.ui.handlers.ActivityClickListener
import app.ui.handlers.BaseActivity
import app.ui.handlers.DeviceActionTask
import app.ui.handlers.DeviceConnectFailureHandler
import app.ui.handlers.DeviceConnectSuccessHandler
import app.ui.handlers.DeviceUiTask
import cn.allenex.ble.HeadbandManager
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtimezh.R

/**
 * The headband: connects to it when needed, then shows its battery, MAC, hardware and firmware
 * versions; it can find (vibrate) the headband and drop the link.
 */
class DeviceActivity : BaseActivity() {

    /**
     * Static entry points let handler classes outside this file drive the views of a given
     * instance.
     */
    companion object {
        const val NO_FLAG = 0
        const val INITIAL_CODE = 0

        /** Shows the connected or the disconnected state, whichever the headband is in. */
        @JvmStatic
        fun refreshViews(activity: DeviceActivity) {
            // The connection is checked at call time, so the same call suits both a fresh connect
            // and a dropped link.
            if (activity.bleManager.isConnected()) {
                activity.showConnectedState()
                activity.showDeviceInfo()
            } else {
                activity.showDisconnectedState()
            }
        }

        /** Called when the link drops. */
        @JvmStatic
        fun refreshDeviceState(activity: DeviceActivity) {
            // A dropped link needs no separate path: refreshViews sees isConnected false and shows
            // the disconnected layout.
            refreshViews(activity)
        }
    }

    /**
     * Assigned in onCreate; the click lambdas set up before the assignment read it only when
     * tapped, which is after onCreate has finished.
     */
    lateinit var bleManager: HeadbandManager
    /**
     * Kept in a field so that removeDisconnectListener in onDestroy gets the same instance; a
     * fresh lambda there would remove nothing. BLE callbacks may arrive off the main thread, hence
     * runOnUiThread.
     */
    private val disconnectListener: (String) -> Unit = { runOnUiThread(PopupShowRunnable(this, 1)) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device)
        applyStatusBarStyle(true)
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.device_name_headband)
        findViewById<View>(R.id.iv_back).setOnClickListener(ActivityClickListener(this, 6))
        // The vibration result is ignored, so the find row gives no feedback on success or
        // failure.
        findViewById<View>(R.id.rl_ble_find).setOnClickListener { bleManager.setVibration {} }
        findViewById<View>(R.id.rl_ble_disconnect).setOnClickListener { bleManager.disconnect() }
        bleManager = HeadbandManager.getInstance(this)
        bleManager.addDisconnectListener(disconnectListener)
        // Connected already: no scan; the connecting layout is never shown.
        if (bleManager.isConnected()) {
            DeviceActionTask(this, 0).run()
        } else {
            findViewById<View>(R.id.device_connecting_layout).visibility = View.VISIBLE
            findViewById<View>(R.id.device_disconnect_layout).visibility = View.GONE
            // The connecting layout stays visible until one of the handlers or the UI task
            // replaces it.
            bleManager.scanAndConnect({}, { runOnUiThread(DeviceUiTask(this, 0)) },
                DeviceConnectSuccessHandler(this), DeviceConnectFailureHandler(this))
        }
    }

    /**
     * Unregistering before super keeps the manager from posting to this activity once it is being
     * destroyed.
     */
    override fun onDestroy() {
        bleManager.removeDisconnectListener(disconnectListener)
        super.onDestroy()
    }

    fun showConnectedState() {
        findViewById<View>(R.id.device_connecting_layout).visibility = View.GONE
        findViewById<View>(R.id.device_disconnect_layout).visibility = View.GONE
        findViewById<View>(R.id.device_battery).visibility = View.VISIBLE
        findViewById<View>(R.id.rl_ble_find).isEnabled = true
        findViewById<View>(R.id.rl_ble_disconnect).isEnabled = true
        // Both states leave the title bar transparent with white text; they differ in which
        // layouts show and whether the find and disconnect rows are enabled.
        findViewById<View>(R.id.rl_title_bg).setBackgroundColor(Color.TRANSPARENT)
        findViewById<TextView>(R.id.tv_title).setTextColor(Color.WHITE)
    }

    fun showDisconnectedState() {
        findViewById<View>(R.id.device_connecting_layout).visibility = View.GONE
        findViewById<View>(R.id.device_disconnect_layout).visibility = View.VISIBLE
        findViewById<View>(R.id.device_battery).visibility = View.GONE
        findViewById<View>(R.id.rl_ble_find).isEnabled = false
        findViewById<View>(R.id.rl_ble_disconnect).isEnabled = false
        // The outline colour is chosen through getThemedColor from a light and a dark resource, so
        // it follows the current theme.
        findViewById<View>(R.id.toolbar_layout).setBackgroundColor(
            getThemedColor(R.color.light_outline_lv1_light, R.color.light_outline_lv1_dark))
        findViewById<View>(R.id.rl_title_bg).setBackgroundColor(Color.TRANSPARENT)
        findViewById<TextView>(R.id.tv_title).setTextColor(Color.WHITE)
    }

    /** Reads battery, hardware and firmware from the headband; each answer updates its view. */
    fun readDeviceInfo() {
        // The three reads are independent and each has an empty failure callback, so a failed read
        // leaves its view at the last shown or stored value.
        bleManager.readBattery({ battery -> runOnUiThread(TaskRunnable(this, battery, 2)) }, {})
        // The hardware string is saved before the UI task is posted, so anything that reads
        // preferences afterwards sees the new value.
        bleManager.checkFirmwareUpdate({ hardware ->
            AppPreferences.getInstance().setBleHardware(hardware)
            runOnUiThread(DeviceUiTask(this, 1))
        }, {})
        // showDeviceInfo reads firmware from preferences, so the save must come first or the old
        // version would be shown.
        bleManager.fetchFirmwareVersion({ firmware ->
            AppPreferences.getInstance().setBleFireware(firmware)
            runOnUiThread { showDeviceInfo() }
        }, {})
    }

    fun showDeviceInfo() {
        val preferences = AppPreferences.getInstance()
        // Prefers the MAC of the live link; when the manager reports none, the last stored MAC is
        // shown instead.
        findViewById<TextView>(R.id.device_mac).text = bleManager.bleManager.connectedMac ?: preferences.bleMac
        findViewById<TextView>(R.id.device_hardware).text = preferences.bleHardware
        findViewById<TextView>(R.id.device_firmware).text = preferences.bleFireware
    }
}
