/*
 * Shows and drives the cushion's Bluetooth connection state. onCreate gets the CushionManager
 * singleton, registers connect and disconnect listeners plus an EventBus subscription, and then
 * picks one of three paths: connected layout plus a scan, connecting layout alone while a
 * connection is already in progress, or connecting layout plus a fresh scanAndConnect. The three
 * show*Layout methods toggle the same views into exclusive states. Scan failure, EventBus code 20
 * and onReConnect move the screen between these states. Listeners and the subscription live from
 * onCreate to onDestroy.
 */
package cn.allenex.flowtime.ui.activity

import analytics.Analytics
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.allenex.ble.cushion.CushionManager
import app.bootstrap.AppLogger
import app.callbacks.TaskRunnable
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.mvp.model.MessageEvent
import cn.allenex.flowtimezh.R
import com.google.firebase.analytics.FirebaseAnalytics
import app.ui.handlers.BaseActivity
import app.ui.handlers.BluetoothConnectFailureHandler
import handlers.DeviceCushionConnectDisconnect
import app.ui.handlers.DeviceCushionConnectSuccess
import handlers.StackTraceHelper
import kotlinx.android.synthetic.main.activity_device_status.*
import app.bootstrap.AppLogger as Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import state.AppState

class DeviceCushionStatusActivity : BaseActivity() {

    /**
     * Kept in fields so that onDestroy can pass the exact instances that onCreate added.
     */
    lateinit var bleDisConnectedListener: (String) -> Unit
    lateinit var bleConnectedListener: (String) -> Unit
    lateinit var bleDeviceManager: CushionManager
    /**
     * A no-op callback handed to scan, which runs only when the device is already connected at
     * creation.
     */
    val scanCallback: (Int) -> Unit = {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyStatusBarStyle(true)
        setContentView(R.layout.activity_device_status)
        // Application.instance is asserted non-null here. The manager must exist before any
        // listener registration or state check below.
        bleDeviceManager = CushionManager.getInstance(Application.instance!!)
        EventBus.getDefault().register(this)
        iv_icon.visibility = View.VISIBLE
        iv_icon.setImageResource(R.drawable.vector_drawable_meditation_ble_contact_icon)
        rl_menu_ic.visibility = View.GONE
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.flowtime)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { handleBackNavigation() }
        bleDisConnectedListener = DeviceCushionConnectDisconnect(this)
        bleDeviceManager.addDisconnectListener(bleDisConnectedListener)
        bleConnectedListener = DeviceCushionConnectSuccess(this)
        bleDeviceManager.addConnectListener(bleConnectedListener)
        // The contact tip guide is shown only when the isTipContact preference is set.
        if (AppPreferences.getInstance().isTipContact) {
            guide_tip.visibility = View.VISIBLE
        } else {
            guide_tip.visibility = View.GONE
        }
        if (bleDeviceManager.isConnected()) {
            showConnectedLayout()
            startBleScan()
        } else if (bleDeviceManager.bleState.isConnecting) {
            showConnectingLayout()
        } else {
            showConnectingLayout()
            startBleConnect()
        }
    }
    companion object {
        const val DEFAULT_MESSAGE_CODE = 0
    }

    fun handleBackNavigation() {
        // finishOnBack simply closes this screen. Otherwise a live MainActivity is brought forward
        // with CLEAR_TOP, which removes the activities above it in the task, including this one.
        if (AppState.finishOnBack) {
            finish()
        } else if (AppState.isMainActivityAlive) {
            startActivity(Intent(this, MainActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            })
        } else {
            // With no MainActivity alive, a connected device gets MainActivity as the root of a
            // cleared new task, so back from Main does not return here. A disconnected device just
            // finishes.
            if (bleDeviceManager.isConnected()) {
                startActivity(Intent(this, MainActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                })
                finish()
            } else {
                finish()
            }
        }
    }
    /**
     * Each show*Layout method sets card_disconnect and the four status views to one exclusive
     * combination. The connected and disconnected layouts also hide ll_wear_guide, while
     * showConnectingLayout leaves it as it was.
     */
    fun showConnectedLayout() {
        card_disconnect.visibility = View.GONE
        findViewById<View>(R.id.iv_arrow_white).visibility = View.VISIBLE
        findViewById<View>(R.id.device_battery).visibility = View.VISIBLE
        findViewById<View>(R.id.device_disconnect_layout).visibility = View.GONE
        findViewById<View>(R.id.device_connecting_layout).visibility = View.GONE
        findViewById<View>(R.id.rl_device_connect_bg).setBackgroundColor(
            getThemedColor(
                R.color.common_function_green,
                R.color.common_function_green
            )
        )
        findViewById<View>(R.id.rl_title_bg).setBackgroundColor(Color.TRANSPARENT)
        ll_wear_guide.visibility = View.GONE
    }

    fun showConnectingLayout() {
        card_disconnect.visibility = View.GONE
        findViewById<View>(R.id.iv_arrow_white).visibility = View.GONE
        findViewById<View>(R.id.device_battery).visibility = View.GONE
        findViewById<View>(R.id.device_disconnect_layout).visibility = View.GONE
        findViewById<View>(R.id.device_connecting_layout).visibility = View.VISIBLE
        findViewById<View>(R.id.rl_device_connect_bg).setBackgroundColor(
            getThemedColor(
                R.color.common_blue4_color_light,
                R.color.common_blue4_color_dark
            )
        )
        findViewById<View>(R.id.rl_title_bg).setBackgroundColor(Color.TRANSPARENT)
    }

    @SuppressLint("CheckResult")
    fun startBleScan() {
        // The second argument is null, and the returned value is ignored, which the CheckResult
        // suppression allows.
        bleDeviceManager.scan(scanCallback, null)
    }
    @SuppressLint("CheckResult")
    fun startBleConnect() {
        AppLogger.getInstance().logI("Bluetooth scanning", "")
        // The callbacks run in this order: scan success (logging only), scan failure, connect
        // success with the device MAC, and a failure handler. runOnUiThread keeps view changes on
        // the main thread whichever thread the manager calls back on.
        bleDeviceManager.scanAndConnect(
            {
                AppLogger.getInstance().logI("Bluetooth scan complete", "")
                AppLogger.getInstance().logI("Bluetooth connecting", "")
                Logger.debug("scan succ")
            },
            {
                AppLogger.getInstance().logI("Bluetooth scan failed", "")
                runOnUiThread {
                    showDisconnectedLayout()
                }
            },
            { mac: String ->
                AppLogger.getInstance().logI("Bluetooth connect complete", "")
                Logger.debug("connect succ shake succ$mac")
                runOnUiThread {
                    val bleName = bleDeviceManager.name
                    // The name and MAC are saved only when the MAC differs from the stored one, so
                    // reconnecting to the same cushion keeps its saved name.
                    if (AppPreferences.getInstance().bluetoothId != mac) {
                        AppPreferences.getInstance().bluetoothName = bleName
                        AppPreferences.getInstance().bluetoothId = mac
                    }
                    // The numeric user id is sent in its string form, so 42 becomes "42".
                    bleDeviceManager.setUserId(
                        AppPreferences.getInstance().userId.toString()
                    )
                    // run() executes synchronously inside the UI-thread block; no new thread is
                    // started.
                    TaskRunnable(mac, this, 3).run()
                }
            },
            BluetoothConnectFailureHandler(this)
        )
    }


    fun showDisconnectedLayout() {
        card_disconnect.visibility = View.VISIBLE
        findViewById<View>(R.id.iv_arrow_white).visibility = View.GONE
        findViewById<View>(R.id.device_battery).visibility = View.GONE
        findViewById<View>(R.id.device_disconnect_layout).visibility = View.VISIBLE
        findViewById<View>(R.id.device_connecting_layout).visibility = View.GONE
        findViewById<View>(R.id.rl_device_connect_bg).setBackgroundColor(
            getThemedColor(
                R.color.light_outline_lv1_light,
                R.color.light_outline_lv1_dark
            )
        )
        findViewById<View>(R.id.rl_title_bg).setBackgroundColor(Color.TRANSPARENT)
        ll_wear_guide.visibility = View.GONE
    }


    /**
     * The unused View parameter fits the signature Android requires for layout onClick handlers.
     * The same applies to toConnectGuide, onReConnect and toDeviceDetail.
     */
    fun toContactCheck(view: View) {
        startActivity(Intent(this, SensorContactCheckActivity::class.java).putExtra("isShowSkip", false))
    }

    fun toConnectGuide(view: View) {
        startActivity(
            Intent(this, WebActivity::class.java)
                .putExtra("webTitle", getString(R.string.webTitleDeviceCanNotConnect))
                .putExtra("url", AppPreferences.getInstance().deviceCanNotConnect)
        )
    }


    override fun onDestroy() {
        // Unsubscribes and detaches both listeners before super.onDestroy, so the manager stops
        // calling back into this finishing activity.
        EventBus.getDefault().unregister(this)
        bleDeviceManager.removeDisconnectListener(bleDisConnectedListener)
        bleDeviceManager.removeConnectListener(bleConnectedListener)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        when (event.messageCode) {
            // Code 20 is the only event handled. It switches to the disconnected layout, the same
            // state a scan failure produces.
            20 -> {
                showDisconnectedLayout()
            }
        }
    }

    @SuppressLint("CheckResult")
    fun onReConnect(view: View) {
        Analytics.logEvent(this,"1001","DevieActivity reconnect")
        val builder = StringBuilder("Button $")
        AppLogger.getInstance().logI(
            builder.append(
                StackTraceHelper.appendAndGetStackTrace(
                    builder, activityName, ' '
                )[2].methodName
            ).toString(), ""
        )
        // Resets to the connecting layout first, so the disconnected card is hidden while the new
        // scanAndConnect runs.
        showConnectingLayout()
        startBleConnect()
    }


    fun toDeviceDetail(view: View) {
        // Taps are ignored unless a device is currently connected.
        if (bleDeviceManager.isConnected()) {
            startActivity(Intent(this, DeviceCushionActivity::class.java))
        }
    }

    override fun onBackPressed() {
        // System back follows the same rules as the title bar's back icon.
        handleBackNavigation()

    }

    override fun onResume() {
        super.onResume()
        // Reports a fixed screen name to Firebase Analytics on every resume.
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        mFirebaseAnalytics!!.setCurrentScreen(this, "设备状态界面", null)
    }
}
