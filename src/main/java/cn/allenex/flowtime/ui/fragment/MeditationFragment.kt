/*
 * Drives a meditation data screen: it builds data panels in a user-chosen order, attaches to
 * either a cushion or a headband manager, and switches an interrupt overlay and two connection
 * minibars as the device link, the analysis websocket and the incoming data change state. Device
 * and cloud callbacks move their view work onto the UI thread with runOnUiThread or the
 * main-looper handlers. Flags such as isBluetoothConnected, interrupted, isDataLoaded and
 * isFinished are written by these callbacks and by the app.journey runnables, and
 * updateInterruptView reads them to choose the overlay state. Listeners added in onCreateView are
 * removed, and all three handlers emptied, in onDestroy.
 */
package cn.allenex.flowtime.ui.fragment

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationCompat.Builder as NotificationCompatBuilder
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.mvp.model.MessageEvent
import cn.allenex.flowtime.ui.activity.MeditationBaseActivity
import cn.allenex.flowtime.ui.view.MeditationBrainwaveView
import cn.allenex.flowtime.ui.view.MeditationEmotionView
import cn.allenex.flowtime.ui.view.MeditationHeartView
import cn.allenex.flowtime.ui.view.MeditationInterruptView
import cn.allenex.flowtime.ui.view.SmartScrollView
import cn.allenex.flowtime.utils.MeditationStatusPlayer
import cn.allenex.flowtime.utils.VibratorHelper
import cn.allenex.flowtimezh.R
import app.bootstrap.AppLogger
import app.bootstrap.DeviceController
import app.bootstrap.DeviceType
import cn.allenex.ble.cushion.CushionManager
import utils.DensityUtils
import cn.allenex.ble.HeadbandManager
import app.ui.handlers.FragmentClickListener
import org.greenrobot.eventbus.EventBus
import app.report.NetworkStateReporter
import utils.AppInfoUtils
import java.util.LinkedHashMap
import app.journey.MeditationCounterRunnable
import app.journey.MeditationEmotionRunnable
import app.journey.MeditationHrvRunnable
import app.journey.MeditationStateRunnable
import app.journey.MeditationReferenceFunction
import app.journey.MeditationUpdateTask

/**
 * Must be hosted by a MeditationBaseActivity, because several methods cast activity to that type
 * and would throw a ClassCastException under any other host.
 */
class MeditationFragment : Fragment() {
    companion object {
        const val DEFAULT_VALUE = 0
        @JvmField
        val marker = 0

        /** A contact report from the device: 0 counts towards good signal, anything else is bad. */
        @JvmStatic
        fun postUiUpdate(fragment: MeditationFragment, state: Int) {
            // When the fragment is detached, activity is null and the report is dropped; otherwise
            // the counter runnable runs on the UI thread with this fragment, so it can change its
            // fields and views.
            fragment.activity?.runOnUiThread(MeditationCounterRunnable(state, fragment))
        }
    }

    /** True while the signal is good and the session counts as running (see MeditationCounterRunnable). */
    @JvmField
    var isPaused = false

    /**
     * Read-only view of onStateChangeListener, giving the same object or null.
     */
    val listener: OnStateChangeListener? get() = onStateChangeListener

    @JvmField var rootView: View? = null
    private var statusPlayer: MeditationStatusPlayer? = null
    /**
     * Filled lazily by getCachedView and emptied in onDestroyView, so views from a destroyed
     * hierarchy are not handed out again.
     */
    private var viewCache: LinkedHashMap<Int, View> = LinkedHashMap()

    private var container: LinearLayout? = null
    @JvmField var isBrainwaveEnabled = true
    @JvmField var isHrvNormal = true
    @JvmField var isEmotionEnabled = true
    @JvmField var isHeartEnabled = true
    @JvmField var isLoadingShown = true
    @JvmField var isRealtimeEnabled = true

    /**
     * All three handlers run on the main looper, so anything posted to them may touch views;
     * keeping them apart lets each kind of pending work be dropped on its own.
     */
    @JvmField var reconnectHandler = Handler(Looper.getMainLooper())
    @JvmField var mainHandler = Handler(Looper.getMainLooper())
    @JvmField var timeoutHandler = Handler(Looper.getMainLooper())


    @JvmField var isDeviceConnecting: Boolean = true
    // true while the device is connected
    @JvmField var isBluetoothConnected = false
    private var cushionManager: CushionManager? = null
    private var bluetoothManager: HeadbandManager? = null
    @JvmField var interrupted: Boolean = false
    @JvmField var mode = 0
    /**
     * Holds the last status reported through onDeviceStatusChanged; it is written on the UI thread
     * just before the overlay is recomputed.
     */
    private var deviceState = 0

    @JvmField var isFinished: Boolean = false
    /** The headband's electrode contact reports (0 = good) counted by MeditationCounterRunnable. */
    private val contactUpdate = MeditationReferenceFunction(this)

    /**
     * Millisecond wall-clock stamps, where 0 means nothing is recorded: onDeviceConnected and
     * onBluetoothFailed reset lastDataTime, onConnectComplete resets lastReceiveTime, and
     * updateHeartRate sets lastReceiveTime.
     */
    @JvmField var lastDataTime = 0L
    @JvmField var lastReceiveTime = 0L
    /**
     * Only read when onCloudDisconnect writes its log line.
     */
    @JvmField var lastReceivedData = ""
    /**
     * notifyDisconnect does nothing while this is true, and onDeviceReconnected plays its sound
     * only while it is false, so a true value silences both sounds and the notification.
     */
    @JvmField var isDataLoaded = true
    @JvmField var isNetReady = true
    /**
     * Limits the disconnect notification to one until onDeviceReconnected cancels it and clears
     * this flag.
     */
    private var isNotificationShown = false
    private var notificationManager: NotificationManagerCompat? = null
    var deviceType: DeviceType? = null
    var onStateChangeListener: OnStateChangeListener? = null


    interface OnStateChangeListener {
        fun onStateChange(isZen: Boolean)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            group: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_data, group, false)
        statusPlayer = MeditationStatusPlayer(activity!!)
        val tvEdit = rootView?.findViewById<TextView>(R.id.tv_edit)
        tvEdit?.setOnClickListener(FragmentClickListener.EDIT_CLICK)
        // Scrolling to the top reports true to the listener and scrolling to the bottom reports
        // false; intermediate scroll positions are ignored.
        rootView?.findViewById<SmartScrollView>(R.id.ssv_scroll_view)?.setSmartScrollChangedListener(object : SmartScrollView.ISmartScrollChangedListener {
            override fun onScrolledToBottom() {
                onStateChangeListener?.onStateChange(false)
            }

            override fun onScrolledToTop() {
                onStateChangeListener?.onStateChange(true)
            }

            override fun onScroll(oldY: Int, y: Int) {}

        })
        // Chooses between the two help pages exactly as onHelpGuide does: cushion users get the
        // sitting guide, and every other device type gets the headband wearing guide.
        rootView?.findViewById<MeditationInterruptView>(R.id.miv_interrupt_device)?.addErrorMessageListener(object : MeditationInterruptView.ErrorMessageListener {
            override fun onDeviceErrorHelpButtonClicked() {
                if (deviceType == DeviceType.CUSHION) {
                    AppInfoUtils.openWebView(
                            requireActivity(),
                            AppPreferences.getInstance().remoteCushionSittingGuide,
                            requireContext().getString(R.string.web_title_help_center)
                    )
                } else {
                    AppInfoUtils.openWebView(
                            requireActivity(),
                            AppPreferences.getInstance().remoteHeadbandWearingGuide,
                            requireContext().getString(R.string.web_title_help_center)
                    )
                }
            }
        })
        // The panels must exist before the device check, because showSampleData and every later
        // update find them by tag; without them those calls would find nothing and do nothing.
        buildMeditationViews()
        // Any result other than CUSHION, including null, falls through to the headband path below.
        deviceType = DeviceController.resolver.detectState()
        if (deviceType == DeviceType.CUSHION) {
            cushionManager = CushionManager.getInstance(Application.getInstance())
            // Listeners are registered whether or not the cushion is connected yet, so a fragment
            // that starts disconnected learns of the connection made from its overlay.
            if (cushionManager!!.isConnected()) {
                // While connected, the overlay is hidden but already set to its signal-bad
                // content, so the next code that makes it visible shows that state.
                isBluetoothConnected = true
                rootView?.findViewById<MeditationInterruptView>(R.id.miv_interrupt_device)?.visibility = View.GONE
                rootView?.findViewById<RelativeLayout>(R.id.rl_minibar_disconnect)?.visibility = View.GONE
                rootView?.findViewById<RelativeLayout>(R.id.rl_minibar_connect)?.visibility = View.VISIBLE
                rootView?.findViewById<MeditationInterruptView>(R.id.miv_interrupt_device)?.toSignalBad(onHelpGuide)
            } else {
                isBluetoothConnected = false
                rootView?.findViewById<MeditationInterruptView>(R.id.miv_interrupt_device)?.visibility = View.VISIBLE
                rootView?.findViewById<MeditationInterruptView>(R.id.miv_interrupt_device)?.toDeviceDisconnect(onConnectDevice)
                // While disconnected, the panels show sample values behind the device-disconnect
                // overlay.
                showSampleData()
                rootView?.findViewById<RelativeLayout>(R.id.rl_minibar_disconnect)?.visibility = View.VISIBLE
                rootView?.findViewById<RelativeLayout>(R.id.rl_minibar_connect)?.visibility = View.GONE
            }
            // The cushion gets connect, disconnect and status listeners but no contact listener,
            // so contactUpdate is fed only by the headband.
            cushionManager?.addConnectListener(onDeviceConnected)
            cushionManager?.addDisconnectListener(onBluetoothFailed)
            cushionManager?.addStatusListener(::onDeviceStatusChanged)
        } else if (deviceType == DeviceType.HEADBAND) {
            // Both branches call the same method, so a headband and an unrecognised device are
            // handled alike.
            initBluetoothState()
        } else {
            initBluetoothState()
        }
        return rootView
    }

    private fun initBluetoothState() {
        bluetoothManager = HeadbandManager.getInstance(Application.getInstance())
        // As with the cushion, the connect, disconnect, status and contact listeners are attached
        // whether or not the headband is connected yet.
        if (bluetoothManager!!.isConnected()) {
            isBluetoothConnected = true
            rootView?.findViewById<MeditationInterruptView>(R.id.miv_interrupt_device)?.visibility = View.GONE
            rootView?.findViewById<RelativeLayout>(R.id.rl_minibar_disconnect)?.visibility = View.GONE
            rootView?.findViewById<RelativeLayout>(R.id.rl_minibar_connect)?.visibility = View.VISIBLE
            rootView?.findViewById<MeditationInterruptView>(R.id.miv_interrupt_device)?.toSignalBad(onHelpGuide)
        } else {
            isBluetoothConnected = false
            rootView?.findViewById<MeditationInterruptView>(R.id.miv_interrupt_device)?.visibility = View.VISIBLE
            rootView?.findViewById<MeditationInterruptView>(R.id.miv_interrupt_device)?.toDeviceDisconnect(onConnectDevice)
            showSampleData()
            rootView?.findViewById<RelativeLayout>(R.id.rl_minibar_disconnect)?.visibility = View.VISIBLE
            rootView?.findViewById<RelativeLayout>(R.id.rl_minibar_connect)?.visibility = View.GONE
        }
        // The connect, disconnect and status callbacks are the same objects the cushion path
        // registers, and onDestroy removes them from both managers.
        bluetoothManager?.addConnectListener(onDeviceConnected)
        bluetoothManager?.addDisconnectListener(onBluetoothFailed)
        bluetoothManager?.addStatusListener(::onDeviceStatusChanged)
        bluetoothManager?.addContactListener(contactUpdate)
    }


    private fun buildMeditationViews() {
        // Each entry of meditationViewOrder adds one panel: "0" is brainwave, "1" heart and "2"
        // emotion; for example "2,0" gives emotion above brainwave and no heart panel, so every
        // heart call becomes a no-op through the safe calls. Unknown entries are skipped.
        container = rootView?.findViewById<LinearLayout>(R.id.ll_container)
        // Clearing first keeps the container from stacking a second set of panels if the method
        // runs again.
        container?.removeAllViews()
        val appPreferences = AppPreferences.getInstance()
        val viewOrderArray = appPreferences.meditationViewOrder.split(",")
        // A single LayoutParams object with 16 dp left, right and top margins is shared by every
        // panel.
        val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.leftMargin = DensityUtils.dp2px(activity!!, 16f)
        layoutParams.rightMargin = DensityUtils.dp2px(activity!!, 16f)
        layoutParams.topMargin = DensityUtils.dp2px(activity!!, 16f)
        for (viewOrderIndex in viewOrderArray) {
            when (viewOrderIndex) {
                "0" -> {
                    val brainwaveView = MeditationBrainwaveView(activity!!)
                    // The tag is the key that findViewWithTag uses in all later updates; a
                    // repeated entry in the order adds a second panel with the same tag, and only
                    // the first one found is updated.
                    brainwaveView.tag = "Brainwave"
                    brainwaveView.layoutParams = layoutParams
                    container?.addView(brainwaveView)
                }
                "1" -> {
                    val heartView = MeditationHeartView(activity!!)
                    heartView.tag = "Heart"
                    heartView.layoutParams = layoutParams
                    container?.addView(heartView)
                }
                "2" -> {
                    val emotionView = MeditationEmotionView(activity!!)
                    emotionView.tag = "Emotion"
                    emotionView.layoutParams = layoutParams
                    container?.addView(emotionView)
                }
            }

        }
    }


    /**
     * Only after data has arrived (lastReceiveTime is not 0) are both stamps moved to the current
     * time; when lastReceiveTime is 0 the run does nothing.
     */
    @JvmField val connectRunnable = Runnable {
        if (lastReceiveTime != 0L) {
            lastDataTime = System.currentTimeMillis()
            lastReceiveTime = lastDataTime
        }
    }
    /**
     * After a detach this does nothing; otherwise an interrupted session goes straight to the
     * reconnected state, and any other case recomputes the overlay.
     */
    @JvmField val dataRunnable = Runnable {
        if (activity == null) {
            return@Runnable
        }
        if (interrupted) {
            onDeviceReconnected()
        } else {
            updateInterruptView()
        }
    }

    /**
     * Also checks isAdded, so it stays off a fragment that still has an activity but has been
     * removed. When disconnected, only the minibars change and the overlay keeps its current
     * state.
     */
    @JvmField val toastRunnable = Runnable {
        if (activity == null || !isAdded) {
            return@Runnable
        }
        if (isBluetoothConnected) {
            rootView?.findViewById<RelativeLayout>(R.id.rl_minibar_disconnect)?.visibility = View.GONE
            rootView?.findViewById<RelativeLayout>(R.id.rl_minibar_connect)?.visibility = View.VISIBLE
            if (interrupted) {
                // Passing false plays the disconnect sound but never posts the notification.
                notifyDisconnect(false)
                rootView?.findViewById<MeditationInterruptView>(R.id.miv_interrupt_device)?.visibility = View.VISIBLE
                rootView?.findViewById<MeditationInterruptView>(R.id.miv_interrupt_device)?.toSignalBad(onHelpGuide)
            } else {
                onDeviceReconnected()
            }

        } else {
            rootView?.findViewById<RelativeLayout>(R.id.rl_minibar_disconnect)?.visibility = View.VISIBLE
            rootView?.findViewById<RelativeLayout>(R.id.rl_minibar_connect)?.visibility = View.GONE
        }
    }

    /**
     * Queued by updateHrv three seconds after a zero reading, so the HRV loading cover is removed
     * even if no non-zero value follows; it is skipped once the session is finished.
     */
    @JvmField val hrvTimeoutRunnable = Runnable {
        if (!isFinished) {
            rootView?.findViewWithTag<MeditationHeartView>("Heart")?.hideHRVLoadingCover()
        }
    }
    @JvmField val interruptCheckRunnable = Runnable {
        if (!isFinished) {
            updateInterruptView()
        }
    }
    /**
     * Unlike the other runnables this one does not check for an attached activity; it relies only
     * on the safe calls on rootView.
     */
    @JvmField val deviceErrorRunnable = Runnable {
        rootView?.findViewById<MeditationInterruptView>(R.id.miv_interrupt_device)?.visibility = View.VISIBLE
        rootView?.findViewById<MeditationInterruptView>(R.id.miv_interrupt_device)?.toDeviceDisconnect(onConnectDevice)
    }

    private fun onDeviceStatusChanged(state: Int) {
        // Both the state write and the overlay refresh run on the UI thread, so deviceState is
        // only written on that thread.
        activity!!.runOnUiThread {
            deviceState = state
            updateInterruptView()
        }
    }

    /**
     * Marks the network ready and sets lastReceiveTime back to 0, so connectRunnable ignores it
     * until new data sets it again; the overlay refresh goes through mainHandler so the view work
     * runs on the main looper.
     */
    val onConnectComplete = {
        isNetReady = true
        lastReceiveTime = 0L
        AppLogger.getInstance().log("AffectiveCloud websocket connect complete", "")
        mainHandler.post { updateInterruptView() }
        Unit
    }
    @JvmField val updateRunnable = Runnable {
        updateInterruptView()
    }

    @JvmField val refreshRunnable: Runnable = Runnable {
        if (activity == null) {
            return@Runnable
        }
        showLoadingCovers()
    }



    /**
     * Acts only while isDataLoaded is false and the overlay is hidden; callers make the overlay
     * visible straight after, so repeated calls play the sound once per disconnect.
     */
    private fun notifyDisconnect(showNotification: Boolean) {
        if (!isDataLoaded) {
            if (rootView?.findViewById<MeditationInterruptView>(R.id.miv_interrupt_device)?.visibility == View.GONE) {
                statusPlayer?.playMeditationDisconnectedSound()
                // The notification and the vibration come only when the caller asks for them and
                // none is showing yet.
                if (showNotification && !isNotificationShown) {
                    val intent = activity!!.intent
                    // Tapping the notification reopens this activity with its current intent, and
                    // FLAG_UPDATE_CURRENT refreshes the extras of an existing matching
                    // PendingIntent.
                    val pendingIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                    val builder = NotificationCompatBuilder(activity!!, "CHANNEL_ID")
                            .setContentIntent(pendingIntent)
                            .setSmallIcon(R.mipmap.ic_notification_logo)
                            .setAutoCancel(true)
                            .setContentTitle(getString(R.string.meditation_error_notification_title))
                            .setContentText(getString(R.string.meditation_error_notification_content))
                            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    // Notification channels exist only from API 26; creating a channel whose id
                    // already exists does not add a second one.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val channel = NotificationChannel("CHANNEL_ID", "name", NotificationManager.IMPORTANCE_DEFAULT)
                        channel.description = "description"
                        val notificationManager = activity!!.getSystemService(NotificationManager::class.java)
                        notificationManager.createNotificationChannel(channel)
                    }
                    notificationManager = NotificationManagerCompat.from(activity!!)
                    // Id 2 is the same id that onDeviceReconnected cancels.
                    notificationManager?.notify(2, builder.build())
                    isNotificationShown = true
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Vibrates for 500 ms at amplitude 100 on the 1 to 255 scale; older APIs
                        // have only the duration-based call.
                        VibratorHelper.getInstance(Application.getInstance()).vibrator?.vibrate(VibrationEffect.createOneShot(500, 100))

                    } else {
                        VibratorHelper.getInstance(Application.getInstance()).vibrator?.vibrate(500)

                    }
                }
            }
        }
    }



    /**
     * Marks the cloud manager as not initialised, logs the last EEG, heart-rate and received data
     * along with the init state, then refreshes the overlay and queues the state and HRV runnables
     * with kind 1.
     */
    val onCloudDisconnect: (String) -> Unit = { error ->
        (activity as MeditationBaseActivity).cloudController?.binder?.manager?.setInit(false)
        val lastEEG = (activity as MeditationBaseActivity).lastEegData
        val lastHr = (activity as MeditationBaseActivity).lastHrData
        val cloudInit = (activity as MeditationBaseActivity).cloudController?.isInit()
        AppLogger.getInstance().log("AffectiveCloud websocket disconnect",
                ("error:" + error + ","
                        + "last receive data:$lastReceivedData,"
                        + "last eeg:" + lastEEG + ","
                        + "last hr " + lastHr + ","
                        + "is cloud init:" + cloudInit)

        )
        mainHandler.post { updateInterruptView() }
        // the analysis connection is lost: the data counts as interrupted and its restore is retried
        activity?.runOnUiThread(MeditationStateRunnable(this, 1))
        timeoutHandler.post(MeditationHrvRunnable(this, 1))
        Unit

    }
    /**
     * Wired to the overlay's device-disconnect button: it posts EventBus message code 3,
     * "connectDevice", for whatever subscriber handles the connection.
     */
    private val onConnectDevice = {
        isDeviceConnecting = true
        val event = MessageEvent()
        event.messageCode = 3
        event.message = "connectDevice"
        EventBus.getDefault().post(event)
        Unit
    }
    /**
     * Wired to the overlay's net-disconnect button: it posts the code 4 restore event, then marks
     * the network ready.
     */
    private val onNetReconnect = {
        postNetRestoreEvent()
        isNetReady = true
        Unit
    }

    private val onHelpGuide: () -> Unit = {
        if (deviceType == DeviceType.CUSHION) {
            AppInfoUtils.openWebView(
                    requireActivity(),
                    AppPreferences.getInstance().remoteCushionSittingGuide,
                    requireContext().getString(R.string.web_title_help_center)
            )
        } else {
            AppInfoUtils.openWebView(
                    requireActivity(),
                    AppPreferences.getInstance().remoteHeadbandWearingGuide,
                    requireContext().getString(R.string.web_title_help_center)
            )
        }
    }
    /**
     * Reconnecting is skipped when isBluetoothConnected is true, that is, while the device is
     * connected. Only a scan failure updates the overlay and steps the back-off to the next
     * attempt (MeditationEmotionRunnable kind 1). The other callbacks just log.
     */
    @JvmField val reconnectTask = object : Runnable {
        override fun run() {
            if (isBluetoothConnected) {
                return
            }
            // Each callback moves to the UI thread, and in the scan-failure case the emotion
            // runnable runs directly there instead of being posted.
            bluetoothManager?.reconnect(
                    { activity?.runOnUiThread { Log.d("MeditationFragment", "scan device success") } },
                    { _: Exception -> activity?.runOnUiThread { updateInterruptView(); MeditationEmotionRunnable(this@MeditationFragment, 1).run() } },
                    { mac: String -> activity?.runOnUiThread { Log.d("MeditationFragment", "connect device success: $mac") } },
                    { error: String -> activity?.runOnUiThread { Log.d("MeditationFragment", "connect device failed: $error") } }
            )
        }
    }

    /**
     * Drops any queued reconnect attempt, because the link is already back. The view refresh and
     * the kind 2 update task are queued on the UI thread in that order, so the task runs after the
     * minibar and overlay have changed.
     */
    private val onDeviceConnected: (String) -> Unit = { _ ->
        reconnectHandler.removeCallbacks(reconnectTask)
        lastDataTime = 0
        isDeviceConnecting = true
        isBluetoothConnected = true
        activity?.runOnUiThread {
            showMinibarConnect()
            updateInterruptView()
        }
        activity?.runOnUiThread(MeditationUpdateTask(this, 2))
        Unit
    }
    /**
     * The flag is cleared before the overlay refresh so that updateInterruptView takes its
     * device-disconnect branch.
     */
    private val onBluetoothFailed: (String) -> Unit = { _ ->
        isBluetoothConnected = false
        AppLogger.getInstance().log("Bluetooth connect failed", "")
        NetworkStateReporter.instance?.beginSession("device")
        activity?.runOnUiThread { updateInterruptView() }
        activity?.runOnUiThread(MeditationStateRunnable(this, 2))
        // the back-off starts from its first step; connectRunnable uses the field as a time stamp,
        // so the runs still queued from the last packets are dropped
        mainHandler.removeCallbacks(connectRunnable)
        lastDataTime = 0
        reconnectHandler.post(MeditationEmotionRunnable(this, 1))
        Unit
    }

    /**
     * Puts every panel back into its loading state; a panel left out of the view order is skipped
     * through the safe calls.
     */
    fun showLoadingCovers() {
        rootView?.findViewWithTag<MeditationEmotionView>("Emotion")?.showAttentionLoading()
        rootView?.findViewWithTag<MeditationEmotionView>("Emotion")?.showRelaxationLoading()
        rootView?.findViewWithTag<MeditationEmotionView>("Emotion")?.showPressureLoading()
        rootView?.findViewWithTag<MeditationEmotionView>("Emotion")?.showRealtimeAttentionAndRelaxation()
        rootView?.findViewWithTag<MeditationHeartView>("Heart")?.showLoadingCover()
        rootView?.findViewWithTag<MeditationHeartView>("Heart")?.showHRVLoadingCover()
        rootView?.findViewWithTag<MeditationBrainwaveView>("Brainwave")?.showBrainwaveLoadingCover()
        rootView?.findViewWithTag<MeditationBrainwaveView>("Brainwave")?.showBrainwaveSpectrumLoadingCover()
    }

    /**
     * Decision order: when connected and the websocket is open, an interrupted session shows
     * signal-bad with the notification, and otherwise it counts as reconnected; when connected and
     * the websocket is closed but a session id exists, it shows net-disconnect; when connected,
     * closed and without a session id, nothing changes; when disconnected, it shows
     * device-disconnect.
     */
    fun updateInterruptView() {
        if (activity == null) {
            return
        }
        if (isBluetoothConnected) {
            // Throws if the activity's cloudController is null, so that controller has to exist
            // before any refresh while the device is connected.
            if ((activity as MeditationBaseActivity).cloudController!!.isWebSocketOpen()) {
                if (interrupted) {
                    notifyDisconnect(true)
                    rootView?.findViewById<MeditationInterruptView>(R.id.miv_interrupt_device)?.visibility = View.VISIBLE
                    rootView?.findViewById<MeditationInterruptView>(R.id.miv_interrupt_device)?.toSignalBad(onHelpGuide)
                } else {
                    onDeviceReconnected()
                }
            } else {
                if (!(activity as MeditationBaseActivity).cloudController!!.isWebSocketOpen() && (activity as MeditationBaseActivity).cloudController!!.getSessionId() != null) {
                    notifyDisconnect(false)
                    rootView?.findViewById<MeditationInterruptView>(R.id.miv_interrupt_device)?.visibility = View.VISIBLE
                    rootView?.findViewById<MeditationInterruptView>(R.id.miv_interrupt_device)?.toNetDisconnect(onNetReconnect)
                }
            }
        } else {
            notifyDisconnect(false)
            rootView?.findViewById<MeditationInterruptView>(R.id.miv_interrupt_device)?.visibility = View.VISIBLE
            rootView?.findViewById<MeditationInterruptView>(R.id.miv_interrupt_device)?.toDeviceDisconnect(onConnectDevice)
        }
    }

    /**
     * Posts the same restore event as onNetReconnect but leaves isNetReady unchanged; onDestroy
     * removes it from timeoutHandler.
     */
    @JvmField val onNetRestore = {
        postNetRestoreEvent()
    }

    private fun postNetRestoreEvent() {
        val event = MessageEvent()
        event.messageCode = 4
        event.message = "netRestore"
        EventBus.getDefault().post(event)
    }

    /**
     * Resumes the session first if it has not started, then clears the interrupt state.
     */
    fun onDeviceReconnected() {
        if (!(activity as MeditationBaseActivity).meditationStarted) {
            (activity as MeditationBaseActivity).onSessionResume()
        }
        interrupted = false
        // The visibility check has to come before the overlay is hidden below; otherwise the
        // reconnect sound could never play.
        if (!isDataLoaded && rootView?.findViewById<MeditationInterruptView>(R.id.miv_interrupt_device)?.visibility == View.VISIBLE) {
            statusPlayer?.playMeditationReconnectedSound()
        }
        isFinished = false
        showLoadingCovers()
        rootView?.findViewById<MeditationInterruptView>(R.id.miv_interrupt_device)?.visibility = View.GONE
        // Removes the disconnect notification posted under id 2 and allows a new one on the next
        // disconnect.
        notificationManager?.cancel(2)
        isNotificationShown = false

    }


    /**
     * A null reading is ignored. Only exactly 0.0 counts as normal here: 0.0 queues the
     * three-second cover timeout, while for example 42.5 cancels every queued timeout and hides
     * the HRV cover at once.
     */
    fun updateHrv(hrv: Double?) {
        if (hrv == null) {
            return
        }
        isHrvNormal = hrv == 0.0
        rootView?.findViewWithTag<MeditationHeartView>("Heart")?.setHrv(AppInfoUtils.formatHrv(hrv))
        if (!isFinished) {
            if (isHrvNormal) {
                // Each zero reading queues one more copy; removeCallbacks in the other branch
                // drops all of them.
                mainHandler.postDelayed(hrvTimeoutRunnable, 3000)
            } else {
                mainHandler.removeCallbacks(hrvTimeoutRunnable)
                rootView?.findViewWithTag<MeditationHeartView>("Heart")?.hideHRVLoadingCover()
            }
        }
    }

    /**
     * Fills each panel with sample values; it is shown only while the device is disconnected.
     */
    private fun showSampleData() {
        rootView?.findViewWithTag<MeditationEmotionView>("Emotion")?.showSampleData()
        rootView?.findViewWithTag<MeditationHeartView>("Heart")?.showSampleData()
        rootView?.findViewWithTag<MeditationHeartView>("Heart")?.showHRVSampleData()
        rootView?.findViewWithTag<MeditationBrainwaveView>("Brainwave")?.showSampleData()
    }

    fun showMinibarConnect() {
        rootView?.findViewById<RelativeLayout>(R.id.rl_minibar_disconnect)?.visibility = View.GONE
        rootView?.findViewById<RelativeLayout>(R.id.rl_minibar_connect)?.visibility = View.VISIBLE
    }

    /**
     * Emptying the three handlers stops queued runnables from reaching the fragment after it is
     * destroyed. The listeners are removed from the manager objects obtained through getInstance,
     * and the status player's MediaPlayer is stopped, released and set to null.
     */
    override fun onDestroy() {
        mainHandler.removeCallbacks(interruptCheckRunnable)
        timeoutHandler.removeCallbacks(onNetRestore)
        reconnectHandler.removeCallbacks(reconnectTask)
        mainHandler.removeCallbacksAndMessages(null)
        timeoutHandler.removeCallbacksAndMessages(null)
        reconnectHandler.removeCallbacksAndMessages(null)
        bluetoothManager?.removeConnectListener(onDeviceConnected)
        bluetoothManager?.removeDisconnectListener(onBluetoothFailed)
        bluetoothManager?.removeStatusListener(::onDeviceStatusChanged)
        bluetoothManager?.removeContactListener(contactUpdate)
        cushionManager?.removeConnectListener(onDeviceConnected)
        cushionManager?.removeDisconnectListener(onBluetoothFailed)
        cushionManager?.removeStatusListener(::onDeviceStatusChanged)
        if (statusPlayer != null) {
            statusPlayer!!.mediaPlayer?.stop()
            statusPlayer!!.mediaPlayer?.release()
            statusPlayer!!.mediaPlayer = null
        }
        super.onDestroy()
    }

    fun getCachedView(id: Int): View? {
        // Looks in the fragment's current view and caches only hits, so a missing id is searched
        // again on every call.
        var view = viewCache[id]
        if (view == null) {
            view = this.view?.findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after the view is torn down, since the cached views belong to the old hierarchy.
        viewCache.clear()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Same lookup and cache as getCachedView.
     */
    fun findCachedViewById(id: Int): View? = getCachedView(id)

    /** A heart rate arrived: the data flows, so the heart panel's loading cover goes. */
    fun updateHeartRate(hr: Double?) {
        if (hr == null) {
            return
        }
        // This stamp lets connectRunnable act again, and setting isDataLoaded silences
        // notifyDisconnect and the reconnect sound.
        lastReceiveTime = System.currentTimeMillis()
        isDataLoaded = true
        rootView?.findViewWithTag<MeditationHeartView>("Heart")?.hindLoadingCover()
    }
}
