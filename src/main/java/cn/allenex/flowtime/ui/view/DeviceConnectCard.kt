/*
 * A card view that shows one BLE device, either a headband or a cushion, and moves its inflated
 * MotionLayout through connecting, connected and restore (disconnected) states. The device type
 * comes from a styled attribute. Tapping the connect button posts the connecting animation and
 * starts a scan-and-connect through the matching manager singleton; its success callback leads to
 * toConnected and its failure callbacks lead to toRestore. Each state change runs as a block
 * posted to a main-looper Handler that picks a transition from the current mDeviceBleState,
 * updates the state, and then calls the registered state listeners.
 */
package cn.allenex.flowtime.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.mvp.model.MessageEvent
import cn.allenex.flowtimezh.R
import cn.allenex.ble.cushion.CushionManager
import utils.DensityUtils
import cn.allenex.flowtime.utils.MidUtils
import cn.allenex.ble.HeadbandManager
import utils.AppInfoUtils
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin
import org.greenrobot.eventbus.EventBus

class DeviceConnectCard : androidx.cardview.widget.CardView {
    /**
     * Both managers stay null until onViewAdded fetches them. Every use goes through ?., so calls
     * made before that do nothing.
     */
    private var mCushionBleManager: CushionManager? = null
    private var mHeadbandBleManager: HeadbandManager? = null
    /**
     * A copy-on-write list lets a listener add or remove listeners while the notify loops iterate,
     * because each loop walks a snapshot.
     */
    private val mConnectStateListener = CopyOnWriteArrayList<(connectState: DeviceConnectCard.ConnectState) -> Unit>()
    /**
     * The constructor overwrites this value, and a card with no attribute set ends up as a
     * headband card, not a cushion card.
     */
    private var mDeviceType: Int = DEVICE_TYPE_CUSHION

    companion object {
        /**
         * These are the values expected from index 0 of the DeviceConnectCard styleable.
         */
        const val DEVICE_TYPE_HEADBAND = 0;
        const val DEVICE_TYPE_CUSHION = 1;
    }

    enum class ConnectState(var value: Int) {
        CONNECTED(0), CONNECTING(1), DISCONNECTED(2), INIT(3)
    }


    /**
     * INIT holds only until the first connect attempt. No shown code sets it back, so it separates
     * a first connect from a retry.
     */
    var mDeviceBleState: ConnectState = ConnectState.INIT

    /**
     * State changes and view updates are posted here, so BLE callbacks from any thread reach the
     * views only on the main looper, in posting order.
     */
    var mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Listeners go onto both managers whatever the card type. The disconnect lambdas filter by
     * mDeviceType themselves.
     */
    fun addBleListener() {
        initHeadbandBleListener()
        initCushionBleListener()
    }

    /**
     * This must be read before toConnecting sets CONNECTING. For example, a headband card still at
     * INIT gets tr_initToConnecting_headband, while one left at DISCONNECTED by a failed attempt
     * gets tr_restoreToConnecting_headband.
     */
    fun getConnectingTransitionId(): Int {
        if (mDeviceType == DEVICE_TYPE_HEADBAND) {
            if (mDeviceBleState == ConnectState.INIT)
                return R.id.tr_initToConnecting_headband
            else
                return R.id.tr_restoreToConnecting_headband
        } else {
            // The cushion follows the same rule: the first connect animates from the initial state
            // and any later attempt starts from the restore layout.
            if (mDeviceBleState == ConnectState.INIT)
                return R.id.tr_initToConnecting_cushion
            else
                return R.id.tr_restoreToConnecting_cushion
        }

    }

    /**
     * Only toRestore calls this, and it does so before the state changes. A connected cushion that
     * drops (state CONNECTED) gets tr_toDisconnect_cushion, and a card still at INIT also takes
     * the disconnect branch.
     */
    fun getDisconnectTransitionId(): Int {
        if (mDeviceType == DEVICE_TYPE_HEADBAND) {
            if (mDeviceBleState == ConnectState.CONNECTING)
                return R.id.tr_toRestore_headband
            else
                return R.id.tr_toDisconnect_headband
        } else {
            if (mDeviceBleState == ConnectState.CONNECTING)
                return R.id.tr_toRestore_cushion
            else
                return R.id.tr_toDisconnect_cushion
        }
    }

    /**
     * Removal in removeBleListeners passes these same property values. If a listener property is
     * reassigned while registered, the old lambda stays registered with the manager.
     */
    fun initCushionBleListener() {
        mCushionBleManager?.addConnectListener(
                listener = cushionConnectListener
        )

        mCushionBleManager?.addDisconnectListener(cushionDisconnectListener)

    }

    /**
     * If the cushion is already connected, the card jumps straight to the connected end state
     * without animation or listener callbacks, then reads the battery.
     */
    fun initCushionView() {
        findViewById<ImageView>(R.id.iv_connect_image)
                .setImageResource(R.mipmap.pic_connect_cushion)
        findViewById<LinearLayout>(R.id.ll_indicator_cushion).setVisibility(View.VISIBLE)
        findViewById<LinearLayout>(R.id.ll_indicator_headband).setVisibility(View.GONE)
        findViewById<TextView>(R.id.tv_device_name).text = context.getString(R.string.device_name_cushion)
        findViewById<TextView>(R.id.tv_connected_title).text = context.getString(R.string.device_name_cushion)
        findViewById<TextView>(R.id.tv_device_tip).text = context.getString(R.string.device_connect_tip_cushion)
        // The gradient is sized from the same string just set as the name, so its width matches
        // the drawn text.
        setTextColor(findViewById(R.id.tv_device_name), context.getString(R.string.device_name_cushion))

        if (mCushionBleManager?.isConnected() == true) {
            toConnected(false, false)
            readCushionBattery()
        }


    }


    fun initHeadbandBleListener() {
        mHeadbandBleManager?.addConnectListener(
                listener = headbandConnectListener
        )

        mHeadbandBleManager?.addDisconnectListener(headbandDisconnectListener)

    }

    /**
     * This mirrors initCushionView, using the headband image, indicator, strings, connection check
     * and battery read.
     */
    fun initHeadbandView() {
        findViewById<ImageView>(R.id.iv_connect_image)
                .setImageResource(R.mipmap.pic_connect_headband)
        findViewById<LinearLayout>(R.id.ll_indicator_cushion).setVisibility(View.GONE)
        findViewById<LinearLayout>(R.id.ll_indicator_headband).setVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.tv_device_name).text = context.getString(R.string.device_name_headband)
        findViewById<TextView>(R.id.tv_connected_title).text = context.getString(R.string.device_name_headband)
        findViewById<TextView>(R.id.tv_device_tip).text = context.getString(R.string.device_connect_tip_headband)
        setTextColor(findViewById(R.id.tv_device_name), context.getString(R.string.device_name_headband))

        if (mHeadbandBleManager?.isConnected() == true) {
            toConnected(false, false)
            readHeadbandBattery()
        }


    }

    /**
     * toConnecting only posts its work, so scanAndConnectDevice starts the scan before the
     * connecting animation block runs on the main looper.
     */
    fun initView() {
        if (mDeviceType == DEVICE_TYPE_HEADBAND)
            initHeadbandView()
        else
            initCushionView()

        findViewById<CommonButton>(R.id.btn_connect).setOnClickListener {
            toConnecting()
            scanAndConnectDevice()
        }

    }

    /**
     * The layout is inflated with no root during property initialization. That is why the
     * constructor has to give it explicit layout params, because the root's own params are not
     * applied without a parent.
     */
    @SuppressLint("InflateParams")
    var self: View = inflate(context, R.layout.layout_connect_card, null)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // Attribute index 0 holds the device type. A missing attribute yields
        // DEVICE_TYPE_HEADBAND.
        val array: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.DeviceConnectCard)
        mDeviceType = array.getInt(0, DEVICE_TYPE_HEADBAND)

        val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        self.layoutParams = layoutParams
        array.recycle()

        // addView triggers onViewAdded, so the managers are fetched, the views are set up and the
        // listeners are registered during construction itself.
        addView(self)
        cardElevation = DensityUtils.dp(0F)
    }

    /**
     * This runs for every child added. Each call fetches the managers through
     * Application.instance!!, which throws if that is still null, then reruns initView and
     * registers the listeners.
     */
    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)
        mHeadbandBleManager = HeadbandManager.getInstance(Application.instance!!)
        mCushionBleManager = CushionManager.getInstance(Application.instance!!)
        initView()
        addBleListener()
    }

    /**
     * Any child removal takes all four listeners off both managers before the superclass handles
     * the removal.
     */
    override fun onViewRemoved(child: View?) {
        mCushionBleManager?.removeConnectListener(cushionConnectListener)
        mHeadbandBleManager?.removeConnectListener(headbandConnectListener)
        mHeadbandBleManager?.removeDisconnectListener(headbandDisconnectListener)
        mCushionBleManager?.removeDisconnectListener(cushionDisconnectListener)

        super.onViewRemoved(child)

    }

    /**
     * Removing before adding takes off the registration made in onViewAdded before the same
     * lambdas are registered again on reattach.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        removeBleListeners()
        addBleListener()
    }

    /**
     * A detached card no longer reacts to device disconnects, though blocks already posted to
     * mainHandler still run.
     */
    override fun onDetachedFromWindow() {
        removeBleListeners()
        super.onDetachedFromWindow()
    }

    private fun removeBleListeners() {
        mCushionBleManager?.removeConnectListener(cushionConnectListener)
        mHeadbandBleManager?.removeConnectListener(headbandConnectListener)
        mHeadbandBleManager?.removeDisconnectListener(headbandDisconnectListener)
        mCushionBleManager?.removeDisconnectListener(cushionDisconnectListener)
    }

    fun scanAndConnectDevice() {
        if (mDeviceType == DEVICE_TYPE_HEADBAND)
            scanAndConnectHeadband()
        else
            scanAndConnectCushion()
    }

    /**
     * The percentage falls into five icon bands: 0–10, 11–40, 41–60, 61–80 and 81–100. For
     * example, 55 shows battery_60. A value below 0 or above 100 matches no band and leaves the
     * current icon unchanged.
     */
    fun setBatteryIcon(value: Int) {
        if (0 <= value && value < 11) {
            findViewById<ImageView>(R.id.iv_battery)
                    .setImageResource(R.drawable.vector_drawable_battery_10)
        } else if (11 <= value && value < 41) {
            findViewById<ImageView>(R.id.iv_battery)
                    .setImageResource(R.drawable.vector_drawable_battery_40)
        } else if (41 <= value && value < 61) {
            findViewById<ImageView>(R.id.iv_battery)
                    .setImageResource(R.drawable.vector_drawable_battery_60)
        } else if (61 <= value && value < 81) {
            findViewById<ImageView>(R.id.iv_battery)
                    .setImageResource(R.drawable.vector_drawable_battery_80)
        } else if (81 <= value && value < 101) {
            findViewById<ImageView>(R.id.iv_battery)
                    .setImageResource(R.drawable.vector_drawable_battery_100)
        }
    }

    /**
     * Inside apply, paint is the TextView's paint. The gradient runs from (L·cos45°, 0) to (0,
     * L·sin45°), where L is the measured text width. For example, L = 100 px gives (70.7, 0) to
     * (0, 70.7). The null positions spread the three colours evenly, and CLAMP repeats the end
     * colours beyond that span.
     */
    fun setTextColor(textView: TextView, text: String) {
        textView.apply {
            val length = paint.measureText(text)
            val shader = LinearGradient(
                    (length.toDouble() * cos(PI / 4)).toFloat(),
                    0F,
                    0F,
                    (length.toDouble() * sin(PI / 4)).toFloat(),
                    intArrayOf(
                            Color.parseColor("#4A70DC"),
                            Color.parseColor("#BE5A60"),
                            Color.parseColor("#E4C000")
                    ), null, Shader.TileMode.CLAMP
            )
            paint.shader = shader
        }
    }


    fun toRestore(triggerCallback: Boolean = true) {
        // The state is checked and written inside the posted block, so it is read on the main
        // thread after any earlier posted state change.
        mainHandler.post {
            // Once DISCONNECTED, later failure or disconnect reports are dropped, so listeners
            // hear DISCONNECTED once until another connect attempt changes the state.
            if (mDeviceBleState == DeviceConnectCard.ConnectState.DISCONNECTED) {
                return@post
            }

            // The transition is chosen before the state becomes DISCONNECTED, so a failure while
            // connecting uses the restore transition.
            val disconnectTransitionId = getDisconnectTransitionId()
            mDeviceBleState = ConnectState.DISCONNECTED
            findViewById<MotionLayout>(R.id.connect_card).setTransition(disconnectTransitionId)
            findViewById<MotionLayout>(R.id.connect_card).transitionToEnd()
            findViewById<CommonButton>(R.id.btn_connect).setBtnText(context.getString(R.string.device_restore))

            // Each restore replaces the help link's click handler. The handler reads a per-device
            // preference key with a built-in fallback, and the !! assumes getString returned
            // non-null.
            findViewById<TextView>(R.id.tv_how_to_connect).setOnClickListener {
                val appPrefs = AppPreferences.getInstance()
                // This locks on the preferences singleton, the same lock this class holds for its
                // other preference writes.
                val url = synchronized(appPrefs) {
                    if (mDeviceType == DEVICE_TYPE_CUSHION) {
                        appPrefs.preferences.getString(
                                "cushion_can_not_connect",
                                "https://help.appsite.example/cushion-instructions/fail-to-connect"
                        )
                    } else {
                        appPrefs.preferences.getString(
                                "headband_can_not_connect",
                                "https://help.appsite.example/headband-instructions/fail-to-connect"
                        )
                    }
                }
                AppInfoUtils.openUrl(context, url!!, context.getString(R.string.can_t_connect_to_the_device))
            }

            // When triggerCallback is false, the view and state still change but listeners are not
            // told.
            if (triggerCallback) {
                for (item in mConnectStateListener) {
                    item(mDeviceBleState)
                }
            }
        }

    }

    /**
     * Removal matches by the lambda instance, so a caller must keep the reference it registered.
     */
    fun addConnectStateListener(listener: (connectState: DeviceConnectCard.ConnectState) -> Unit) {
        mConnectStateListener.add(listener)
    }

    /**
     * The steps are chained: the hardware version is stored, then the firmware version is fetched
     * and stored, and both are handed to MidUtils, which decides whether to launch an update. Any
     * failure ends the chain silently.
     */
    fun checkCushionFirmwareUpdate(mac: String) {
        mCushionBleManager?.checkFirmwareUpdate(
                success = { hardwareVersion ->
                    run {
                        val appPrefs = AppPreferences.getInstance()
                        synchronized(appPrefs) {
                            appPrefs.editor.putString("ble_cushion_hardware", hardwareVersion).apply()
                        }
                        mCushionBleManager?.fetchFirmwareVersion(success = {
                            AppPreferences.getInstance().bleCushionFireware = it
                            MidUtils.launchFirmwareUpdateIfNewer(context, mac, hardwareVersion, it)
                        }, failed = {})
                    }
                },
                failed = {}
        )
    }

    /**
     * This is the same chain as for the cushion, but with headband preference keys and
     * setBleFireware.
     */
    fun checkHeadbandFirmwareUpdate(mac: String) {
        mHeadbandBleManager?.checkFirmwareUpdate(
                success = { hardwareVersion ->
                    run {
                        val appPrefs = AppPreferences.getInstance()
                        synchronized(appPrefs) {
                            appPrefs.editor.putString("ble_hardware", hardwareVersion).apply()
                        }
                        mHeadbandBleManager?.fetchFirmwareVersion(success = {
                            AppPreferences.getInstance().setBleFireware(it)
                            MidUtils.launchFirmwareUpdateIfNewer(context, mac, hardwareVersion, it)
                        }, failed = {})
                    }
                }, failed = {})
    }

    fun readCushionBattery() {
        mCushionBleManager?.readBattery(
                success = {
                    run {
                        setBattery(it)
                    }
                }, failed = {})
    }

    /**
     * The headband manager reports an object whose level field is the percentage, while the
     * cushion reports the number directly.
     */
    fun readHeadbandBattery() {
        mHeadbandBleManager?.readBattery(
                success = {
                    run {
                        setBattery(it.level)
                    }
                }, failed = {})
    }

    fun removeConnectStateListener(listener: (connectState: DeviceConnectCard.ConnectState) -> Unit) {
        mConnectStateListener.remove(listener)
    }

    /**
     * A failed scan and a failed connect both end in toRestore. On success, the returned address
     * is saved, then the connected animation is posted, and the battery read and firmware check
     * start right away, before that post runs.
     */
    fun scanAndConnectCushion() {
        mCushionBleManager?.scanAndConnect(
                scanned = {},
                scanFailed = { toRestore() },
                success = {
                    run {
                        val appPrefs = AppPreferences.getInstance()
                        appPrefs.setBleCushionMac(it)
                        this.toConnected()
                        this.readCushionBattery()
                        this.checkCushionFirmwareUpdate(it)
                    }
                },
                failed = {
                    run {
                        toRestore()
                    }
                }
        )
    }

    fun scanAndConnectHeadband() {
        mHeadbandBleManager?.scanAndConnect(
                scanned = {},
                scanFailed = { toRestore() },
                success = {
                    run {
                        val prefs = AppPreferences.getInstance()
                        prefs.setBleMac(it)
                        toConnected()
                        readHeadbandBattery()
                        checkHeadbandFirmwareUpdate(it)
                    }
                },
                failed = {
                    run {
                        toRestore()
                    }
                }
        )
    }

    /**
     * The update is posted so the label and icon change on the main looper whatever thread
     * delivers the reading. For example, 73 shows "73%" with the battery_80 icon.
     */
    fun setBattery(battery: Int) {
        mainHandler.post {
            findViewById<TextView>(R.id.tv_battery_value).text = "$battery%"
            this.setBatteryIcon(battery)
        }
    }

    /**
     * Both defaults true are used for a fresh connection. initHeadbandView and initCushionView
     * pass false, false to restore an existing connection quietly.
     */
    fun toConnected(triggerCallback: Boolean = true, animated: Boolean = true) {
        mainHandler.post {
            if (mDeviceType == DEVICE_TYPE_HEADBAND) {
                findViewById<MotionLayout>(R.id.connect_card)
                        .setTransition(R.id.tr_toConnected_headband)
                val appPrefs = AppPreferences.getInstance()
                // The headband records the connection through markConnectedBefore, while the
                // cushion writes its flag key under the preferences lock.
                appPrefs.markConnectedBefore()
            } else {
                findViewById<MotionLayout>(R.id.connect_card)
                        .setTransition(R.id.tr_toConnected_cushion)
                val appPrefs = AppPreferences.getInstance()
                synchronized(appPrefs) {
                    appPrefs.editor.putBoolean("isConnectCushionBefore", true).apply()
                }
            }

            if (animated) {
                findViewById<MotionLayout>(R.id.connect_card).setTransitionDuration(500)
            } else {
                // A duration of 1 makes the unanimated case reach the end state almost at once,
                // using the same transition.
                findViewById<MotionLayout>(R.id.connect_card).setTransitionDuration(1)
            }
            findViewById<MotionLayout>(R.id.connect_card).transitionToEnd()

            // The state is set only after the transition starts, but within the same posted block,
            // so no other posted block can see the in-between state.
            mDeviceBleState = ConnectState.CONNECTED
            if (triggerCallback) {
                for (item in mConnectStateListener) {
                    item(mDeviceBleState)
                }
            }

            // The event is posted even when triggerCallback is false, so restoring an existing
            // connection from initView also sends message code 0.
            val event = MessageEvent()
            event.setMessageCode(0)
            EventBus.getDefault().post(event)

        }

    }


    /**
     * The transition is chosen from the state before it becomes CONNECTING, and listeners are
     * always notified, with no triggerCallback option.
     */
    fun toConnecting() {
        mainHandler.post {
            val connectingTransitionId = getConnectingTransitionId()
            findViewById<MotionLayout>(R.id.connect_card).setTransition(connectingTransitionId)
            findViewById<MotionLayout>(R.id.connect_card).transitionToEnd()
            mDeviceBleState = ConnectState.CONNECTING
            for (item in mConnectStateListener) {
                item(mDeviceBleState)
            }
        }
    }

    /**
     * The error code is not used. Both managers' disconnect listeners are registered on every
     * card, so this check makes a cushion card ignore headband drops.
     */
    var headbandDisconnectListener: (String) -> Unit = {
        errorCode: String ->
        if (mDeviceType == DEVICE_TYPE_HEADBAND) {
            run {
                toRestore()
            }
        }
    }

    var cushionDisconnectListener: (String) -> Unit = {
        errorCode: String ->
        if (mDeviceType == DEVICE_TYPE_CUSHION) {
            run {
                toRestore()
            }
        }
    }

    /**
     * The connect listeners have empty bodies. The connected state here comes only from the
     * scanAndConnect success callbacks and the isConnected checks in the init methods.
     */
    var headbandConnectListener: (String) -> Unit = {
    }

    var cushionConnectListener: (String) -> Unit = {
    }

}
