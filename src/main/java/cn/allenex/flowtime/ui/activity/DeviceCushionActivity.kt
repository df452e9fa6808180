/*
 * Shows one Bluetooth cushion device and switches its views between connected, connecting and
 * disconnected states. onCreate registers connect and disconnect listeners on the shared
 * CushionManager, then picks a starting state: connected shows the device info, connecting waits,
 * and anything else starts a scan-and-connect. Every manager callback that touches views is posted
 * through runOnUiThread. Hardware, firmware and MAC values live in AppPreferences, and
 * showDeviceInfo redraws all three from there, so each successful read stores its value first and
 * then redraws. onDestroy removes the same listener instances that onCreate added.
 */
package cn.allenex.flowtime.ui.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import app.ui.handlers.BaseActivity
import app.ui.handlers.ConnectionTask
import app.ui.handlers.DeviceCushionTask
import app.ui.handlers.DeviceCushionConnectFailure
import app.journey.BluetoothScanRunnable

import cn.allenex.ble.cushion.CushionManager

import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.app.Application

import cn.allenex.flowtimezh.R

import com.google.firebase.analytics.FirebaseAnalytics

import app.bootstrap.AppLogger


import analytics.Analytics

import cn.allenex.flowtime.utils.MidUtils

class DeviceCushionActivity : BaseActivity() {
    private lateinit var bleDeviceManager: CushionManager
    /**
     * Kept in fields so onDestroy can pass back the exact lambda instances that were registered.
     */
    private lateinit var bleDisConnectedListener: (String) -> Unit
    private lateinit var bleConnectedListener: (String) -> Unit
    /**
     * Passed to setBatteryListener in readDeviceInfo.
     */
    private val batteryListener: (Int) -> Unit = { }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device)
        applyStatusBarStyle(isNeedLightModel = false)
        // Passes the application object, not the activity, to the manager singleton.
        bleDeviceManager = CushionManager.getInstance(Application.instance)
        findViewById<RelativeLayout>(R.id.rl_menu_ic).visibility = View.GONE
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.flowtime)
        findViewById<TextView>(R.id.tv_title).setTextColor(Color.WHITE)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.iv_back).setImageResource(R.mipmap.ic_back_white)

        // On disconnect, runs a DeviceCushionTask built from this activity and 0 on the UI thread.
        bleDisConnectedListener = { runOnUiThread(DeviceCushionTask(this, 0)) }
        bleDeviceManager.addDisconnectListener(bleDisConnectedListener)
        // Redraws the connected layout and the stored info without calling readDeviceInfo, so the
        // screen shows whatever preferences already hold.
        bleConnectedListener = {
            runOnUiThread {
                showConnectedState()
                showDeviceInfo()
            }
        }
        bleDeviceManager.addConnectListener(bleConnectedListener)

        // Three starting cases: already connected, a connection already in progress, or idle.
        if (bleDeviceManager.isConnected()) {
            showConnectedState()
            readDeviceInfo()
            showDeviceInfo()
        } else {
            // No new scan is started while one attempt is running; the result comes back through
            // the listeners registered above.
            if (bleDeviceManager.state.connecting) {
                findViewById<View>(R.id.device_battery).visibility = View.GONE
                findViewById<View>(R.id.device_disconnect_layout).visibility = View.GONE
                findViewById<View>(R.id.device_connecting_layout).visibility = View.VISIBLE
            } else {
                startBleConnect()
            }
        }
    }

    override fun onDestroy() {
        // Listeners are removed before the activity is torn down so the long-lived manager no
        // longer calls into it.
        bleDeviceManager.removeDisconnectListener(bleDisConnectedListener)
        bleDeviceManager.removeConnectListener(bleConnectedListener)
        super.onDestroy()
    }


    /**
     * Reads only from AppPreferences, never from the device, so it is called again after each read
     * stores a new value.
     */
    fun showDeviceInfo() {
        findViewById<TextView>(R.id.device_hardware).text = AppPreferences.getInstance().getBleCushionHardware()
        findViewById<TextView>(R.id.device_firmware).text = AppPreferences.getInstance().getBleCushionFireware()
        findViewById<TextView>(R.id.device_mac).text = AppPreferences.getInstance().getBleCushionMac()
    }

    /**
     * Puts the screen in the connecting state: the action rows are dimmed to half alpha and
     * disabled, the toolbar turns blue, and then the scan begins. It runs from onCreate when idle
     * and from onReConnect.
     */
    private fun startBleConnect() {
        findViewById<View>(R.id.rl_ble_disconnect).alpha = 0.5f
        findViewById<View>(R.id.rl_ble_find).alpha = 0.5f

        findViewById<View>(R.id.rl_ble_disconnect).isEnabled = false
        findViewById<View>(R.id.rl_ble_find).isEnabled = false

        findViewById<View>(R.id.device_battery).visibility = View.GONE
        findViewById<View>(R.id.device_disconnect_layout).visibility = View.GONE
        findViewById<View>(R.id.device_connecting_layout).visibility = View.VISIBLE

        findViewById<View>(R.id.toolbar_layout).setBackgroundColor(
            getThemedColor(
                R.color.common_blue4_color_light,
                R.color.common_blue4_color_dark
            )
        )
        findViewById<View>(R.id.rl_title_bg).setBackgroundColor(Color.TRANSPARENT)

        AppLogger.getInstance().log("Bluetooth scanning", "")
        // Both failure paths, scan error and connect error, end in showDisconnectedState on the UI
        // thread. A successful connect posts a ConnectionTask with the result, this activity and
        // 1.
        bleDeviceManager.scanAndConnect(success = { BluetoothScanRunnable.INSTANCE.run() }, error = {
            AppLogger.getInstance().log("Bluetooth scan failed", "")
            runOnUiThread {
                showDisconnectedState()
            }
        }, connectSuccess = {
            AppLogger.getInstance().log("Bluetooth connect complete", "")
            AppLogger.log("connect succ shake succ$it")
            runOnUiThread(ConnectionTask(it, this, 1))
        }, connectError = {
            DeviceCushionConnectFailure(this)(it)
            runOnUiThread {
                showDisconnectedState()
            }
        })
    }

    /**
     * Undoes what startBleConnect and showDisconnectedState set: the action rows are re-enabled at
     * full alpha, the guide is hidden and the toolbar turns green.
     */
    fun showConnectedState() {
        findViewById<View>(R.id.device_battery).visibility = View.VISIBLE
        findViewById<View>(R.id.device_disconnect_layout).visibility = View.GONE
        findViewById<View>(R.id.device_connecting_layout).visibility = View.GONE
        findViewById<View>(R.id.device_guide_layout).visibility = View.GONE
        findViewById<View>(R.id.device_guide_layout_line).visibility = View.GONE
        findViewById<View>(R.id.rl_ble_disconnect).alpha = 1f
        findViewById<View>(R.id.rl_ble_find).alpha = 1f

        findViewById<View>(R.id.rl_ble_disconnect).isEnabled = true
        findViewById<View>(R.id.rl_ble_find).isEnabled = true

        findViewById<View>(R.id.device_hardware_layout).alpha = 1f
        findViewById<View>(R.id.device_firmware_layout).alpha = 1f
        findViewById<View>(R.id.device_mac_layout).alpha = 1f

        findViewById<View>(R.id.toolbar_layout).setBackgroundColor(
            getThemedColor(
                R.color.common_function_green,
                R.color.common_function_green
            )
        )
        findViewById<View>(R.id.rl_title_bg).setBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * Shows the disconnect layout and the connection guide, dims the info rows to 0.5 alpha, and
     * disables the action rows so disconnect and find cannot be used without a link.
     */
    private fun showDisconnectedState() {
        findViewById<View>(R.id.device_battery).visibility = View.GONE
        findViewById<View>(R.id.device_disconnect_layout).visibility = View.VISIBLE
        findViewById<View>(R.id.device_connecting_layout).visibility = View.GONE

        findViewById<View>(R.id.device_guide_layout).visibility = View.VISIBLE
        findViewById<View>(R.id.device_guide_layout_line).visibility = View.VISIBLE

        findViewById<View>(R.id.toolbar_layout).setBackgroundColor(
            getThemedColor(
                R.color.light_outline_lv1_light,
                R.color.light_outline_lv1_dark
            )
        )
        findViewById<View>(R.id.rl_title_bg).setBackgroundColor(Color.TRANSPARENT)

        findViewById<View>(R.id.device_hardware_layout).alpha = 0.5f
        findViewById<View>(R.id.device_firmware_layout).alpha = 0.5f
        findViewById<View>(R.id.device_mac_layout).alpha = 0.5f

        findViewById<View>(R.id.rl_ble_disconnect).alpha = 0.5f
        findViewById<View>(R.id.rl_ble_find).alpha = 0.5f

        findViewById<View>(R.id.rl_ble_disconnect).isEnabled = false
        findViewById<View>(R.id.rl_ble_find).isEnabled = false
    }

    /**
     * The MAC is shown at once from preferences. Hardware and firmware are then requested from the
     * device, and each success stores its value and redraws.
     */
    fun readDeviceInfo() {
        findViewById<TextView>(R.id.device_mac).text = AppPreferences.getInstance().getBleCushionMac()

        val errorCallback: (String) -> Unit = { error ->
            AppLogger.log(error)
        }

        // The two reads are spaced out, 100 ms before the hardware request and 200 ms before the
        // firmware request.
        Thread.sleep(100)
        bleDeviceManager.readHardware(
            successFunc = { hardware ->
                AppLogger.log(hardware)
                val preferences = AppPreferences.getInstance()
                synchronized(preferences) {
                    preferences.getEditor()
                        .putString("ble_cushion_hardware", hardware).apply()
                }
                runOnUiThread {
                    showDeviceInfo()
                }
            },
            errorFunc = errorCallback
        )

        Thread.sleep(200)
        // The firmware update check runs after the new firmware value has been stored.
        bleDeviceManager.readFirmware(successFunc = {
            AppLogger.log(it)
            AppPreferences.getInstance().setBleCushionFireware(it)
            MidUtils.checkBleFirmwareUpdate(this)
            runOnUiThread {
                showDeviceInfo()
            }
        }, errorFunc = errorCallback)
        bleDeviceManager.setBatteryListener(batteryFunc = batteryListener, errorFunc = null)
    }

    /**
     * Drops the link and closes the screen without waiting for the disconnect listener.
     */
    fun onDisconnect(view: View) {
        bleDeviceManager.disconnect()
        finish()
    }

    fun onUnbind(view: View) {

    }

    fun onDeviceFind(view: View) {

    }

    fun onHardware(view: View) {

    }

    fun onFirmware(view: View) {

    }

    fun onMac(view: View) {

    }

    /**
     * Records analytics event 1002, logs which handler was pressed, and opens WebActivity with the
     * headband intro URL taken from preferences.
     */
    fun onNaptimeState(view: View) {
        Analytics.onEvent(
            this,
            "1002",
            "蓝牙连接 头环介绍"
        )
        // Logs the name of the calling click handler
        AppLogger.getInstance().log("Button \$${Thread.currentThread().stackTrace[2].methodName}", "")
        startActivity(
            Intent(this, WebActivity::class.java)
                .putExtra("webTitle", getString(R.string.flowtime))
                .putExtra("url", AppPreferences.getInstance().getFlowtimeHeadbandIntroUrl())
        )
    }

    /**
     * Records analytics event 1003 and opens WebActivity with the cannot-connect help URL and its
     * own title.
     */
    fun onConnectGuide(view: View) {
        Analytics.onEvent(
            this,
            "1003",
            "蓝牙连接 连接问题"
        )
        // Logs the name of the calling click handler
        AppLogger.getInstance().log("Button \$${Thread.currentThread().stackTrace[2].methodName}", "")
        startActivity(
            Intent(this, WebActivity::class.java)
                .putExtra("webTitle", getString(R.string.webTitleDeviceCanNotConnect))
                .putExtra("url", AppPreferences.getInstance().getDeviceCanNotConnect())
        )
    }

    /**
     * Records analytics event 1001 and restarts the whole connect flow, which returns the views to
     * the connecting state.
     */
    fun onReConnect(view: View) {
        Analytics.onEvent(
            this,
            "1001",
            "蓝牙连接 重新连接"
        )
        // Logs the name of the calling click handler
        AppLogger.getInstance().log("Button \$${Thread.currentThread().stackTrace[2].methodName}", "")
        startBleConnect()
    }

    override fun onResume() {
        super.onResume()
        // Reports this screen's name to Firebase Analytics each time the activity comes to the
        // foreground.
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "蓝牙连接界面", null)
    }

    companion object {
        const val NO_FLAG = 0

        /** For the link-lost callback: shows the disconnected state. */
        @JvmStatic
        fun showDisconnectedState(activity: DeviceCushionActivity) = activity.showDisconnectedState()


    }


}
