/*
 * Drives the headband status screen from the shared HeadbandManager. onCreate registers a connect
 * listener and a disconnect listener, then refreshStatus either fills in the connected views and
 * reads device info, or shows the connecting layout and starts scanAndConnect. Results come back
 * on BLE callbacks and are posted to the UI thread as tasks that call back into refreshConnection,
 * refreshConnectedViews and refreshDeviceInfo. Both listeners must be removed in onDestroy with
 * the same instances that were added.
 */
package cn.allenex.flowtime.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.meditation.callbacks.UiTaskRunnable
import app.ui.handlers.ActivityUpdateTask
import app.ui.handlers.BaseActivity
import app.ui.handlers.ButtonClickListener
import app.ui.handlers.DeviceConnectCallback
import app.ui.handlers.DeviceStatusConnectFailedAction
import app.ui.handlers.DeviceStatusTask
import cn.allenex.ble.HeadbandManager
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.ui.view.CommonTextItem
import cn.allenex.flowtimezh.R

/**
 * The headband's status: connects to it when it is not connected, then shows its battery and
 * hardware version and the link to its device screen; a failed connect or a disconnect shows the
 * disconnected card, whose tap tries again.
 */
class DeviceStatusActivity : BaseActivity() {

    companion object {
        const val STATUS_CODE = 0
    }

    lateinit var bleDeviceManager: HeadbandManager
    /**
     * Held in a field so the same object can be removed in onDestroy.
     */
    private val connectListener = DeviceConnectCallback(this)
    /**
     * On a dropped link, a DeviceStatusTask for this activity is posted to the UI thread, because
     * BLE callbacks need not run on the main thread.
     */
    private val disconnectListener: (String) -> Unit = { runOnUiThread(DeviceStatusTask(this, 1)) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_status)
        applyStatusBarStyle(true)
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.device_name_headband)
        findViewById<TextView>(R.id.iv_arrow_white).text = getString(R.string.devices_headband_details)
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<View>(R.id.card_disconnect).setOnClickListener(ButtonClickListener(this, 9))
        bleDeviceManager = HeadbandManager.getInstance(this)
        bleDeviceManager.addConnectListener(connectListener)
        bleDeviceManager.addDisconnectListener(disconnectListener)
        // Called last, after both listeners are registered, so a connect or disconnect during the
        // scan is not missed.
        refreshStatus()
    }

    override fun onDestroy() {
        bleDeviceManager.removeConnectListener(connectListener)
        bleDeviceManager.removeDisconnectListener(disconnectListener)
        super.onDestroy()
    }

    /** Shows what is known now and connects when the headband is not connected. */
    fun refreshStatus() {
        // Already connected: nothing is scanned, and the early return keeps the connecting layout
        // from flashing.
        if (bleDeviceManager.isConnected()) {
            refreshConnectedViews()
            refreshDeviceInfo()
            return
        }
        findViewById<View>(R.id.device_connecting_layout).visibility = View.VISIBLE
        findViewById<View>(R.id.device_disconnect_layout).visibility = View.GONE
        findViewById<View>(R.id.card_disconnect).visibility = View.GONE
        // The second callback falls back to the disconnected card, the third passes the connected
        // MAC to a UiTaskRunnable, and DeviceStatusConnectFailedAction handles failure; the first
        // does nothing.
        bleDeviceManager.scanAndConnect(
            {},
            { runOnUiThread { refreshConnection() } },
            { mac -> runOnUiThread(UiTaskRunnable(mac, this, 3)) },
            DeviceStatusConnectFailedAction(this)
        )
    }

    fun refreshViews() {
        // Unlike refreshStatus, this never starts a scan; it only reflects the current link state.
        if (bleDeviceManager.isConnected()) refreshConnectedViews() else refreshConnection()
    }

    /** The disconnected state: the card that offers another try. */
    fun refreshConnection() {
        findViewById<View>(R.id.device_connecting_layout).visibility = View.GONE
        findViewById<View>(R.id.device_disconnect_layout).visibility = View.VISIBLE
        findViewById<View>(R.id.card_disconnect).visibility = View.VISIBLE
        findViewById<View>(R.id.device_battery).visibility = View.GONE
        findViewById<View>(R.id.iv_arrow_white).visibility = View.GONE
        // The background follows the theme via getThemedColor; refreshConnectedViews does not
        // reset it.
        findViewById<View>(R.id.rl_device_connect_bg).setBackgroundColor(
            getThemedColor(R.color.light_outline_lv1_light, R.color.light_outline_lv1_dark)
        )
    }

    fun refreshConnectedViews() {
        findViewById<View>(R.id.device_connecting_layout).visibility = View.GONE
        findViewById<View>(R.id.device_disconnect_layout).visibility = View.GONE
        findViewById<View>(R.id.card_disconnect).visibility = View.GONE
        findViewById<View>(R.id.device_battery).visibility = View.VISIBLE
        findViewById<View>(R.id.iv_arrow_white).visibility = View.VISIBLE
    }

    /** The details link (shown while connected): the headband's device screen. */
    fun toDeviceDetail(view: View) {
        // Ignored when not connected, so a tap made just after a drop opens nothing.
        if (bleDeviceManager.isConnected()) {
            startActivity(Intent(this, DeviceActivity::class.java))
        }
    }

    /** Reads the battery and the hardware version from the headband. */
    fun refreshDeviceInfo() {
        // Failures are silently dropped, so a view keeps its previous value when a read fails.
        bleDeviceManager.readBattery({ battery -> runOnUiThread(ActivityUpdateTask(this, battery, 1)) }, {})
        bleDeviceManager.checkFirmwareUpdate({ hardware ->
            AppPreferences.getInstance().setBleHardware(hardware)
            // The hardware string is stored first, then written straight into the item's sub-text,
            // so the view does not wait for a preference read.
            runOnUiThread { findViewById<CommonTextItem>(R.id.item_hardware_version).setMSubText(hardware) }
        }, {})
    }

}
