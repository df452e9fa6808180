/*
 * Runs a meditation session around a device, a cloud session and the final upload. onCreate
 * registers the headband and cushion listeners, picks the device from DeviceController, creates
 * the data fragment and a CloudSession, and calls the subclass's init. A session starts either at
 * once (startSession) or after the device sync and contact check (startSync, then onSessionStart).
 * Both lead to startMeditation, which stamps the start time once. finishMeditation runs only once.
 * With save, it ends the cloud session, files the report with postAcReport when there is one, and
 * posts the record with postMeditationRecord. onDestroy removes every listener, clears the
 * handlers and releases the cloud session unless the save path already ended it.
 */
package cn.allenex.flowtime.ui.activity

import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.bootstrap.AppLogger
import app.journey.MeditationErrorHandler
import app.bootstrap.DateFormatUtils
import app.bootstrap.DeviceController
import app.bootstrap.DeviceType
import app.bootstrap.HardwareSync
import app.observer.UserMeditationRecordObserver
import app.session.ConnectionState
import app.ui.handlers.AcReportCallback
import app.ui.handlers.ActionClickListener
import app.ui.handlers.BaseActivity
import app.ui.handlers.EegUploadAction
import app.ui.handlers.ErrorFlagSetter
import app.ui.handlers.HeartRateUploadAction
import app.ui.handlers.MacSelectedHandler
import app.ui.handlers.MeditationBaseIntHandler
import app.ui.handlers.MeditationRecordPostCallback
import app.ui.handlers.MeditationStepClickListener
import app.meditation.callbacks.UiTaskRunnable
import app.ui.handlers.ActivityUpdateTask
import cn.allenex.affectivecloudsdk.EnterAffectiveCloudManager
import cn.allenex.affectivecloudsdk.entity.RealtimeAffectiveData
import cn.allenex.affectivecloudsdk.entity.RealtimeBioData
import cn.allenex.ble.HeadbandManager
import cn.allenex.ble.cushion.CushionManager
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.database.UserGoalDao
import cn.allenex.flowtime.database.UserMeditationRecordDao
import cn.allenex.flowtime.database.model.UserMeditationRecordModel
import cn.allenex.flowtime.mvp.view.MeditationRecordCallback
import cn.allenex.flowtime.mvp.RetrofitHelper
import cn.allenex.flowtime.mvp.model.AcReportRequest
import cn.allenex.flowtime.mvp.model.HardwareDeviceModel
import cn.allenex.flowtime.mvp.model.MessageEvent
import cn.allenex.flowtime.mvp.model.UserMeditationRecordPostEntity
import cn.allenex.flowtime.mvp.presenter.UserMeditationRecordPresenter
import cn.allenex.flowtime.ui.fragment.MeditationFragment
import cn.allenex.flowtime.ui.view.LoadingDialog
import cn.allenex.flowtime.ui.view.SensorCheckAnimateLayout
import cn.allenex.flowtime.ui.view.scrolllayout.ScrollLayout
import cn.allenex.flowtimezh.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Response

/**
 * The screen both meditation activities extend (the guided lesson and the unguided timer). It
 * owns what a session has whatever plays in it: the connected device (headband or cushion) and its
 * contact check, the live data panel (MeditationFragment in the pull-up scroll layout), the
 * analysis cloud session fed with the device's EEG and heart data, and the end of the session:
 * the cloud report is filed, the meditation record posted, the usage records synced and the
 * report screen opened. Subclasses show their own player in [init] and react to
 * [onHeadbandConnected] (pause), [onSessionResume] (play) and [onSessionEnded] (the exit view).
 */
abstract class MeditationBaseActivity : BaseActivity() {
    companion object {
        const val NO_VALUE = 0
        /** A device reporting bad contact for this long pauses the session. */
        const val CONTACT_TIMEOUT_MILLIS = 5000L
    }

    /** Runs the device's disconnect (bad contact) handling once the timeout has passed. */
    inner class HeadbandDisconnectAction : () -> Unit {
        /**
         * Clears the pending tag flag whatever happens, but pauses only a running session, so a
         * timeout during the contact check or before the start changes nothing else.
         */
        override fun invoke() {
            pendingTagSubmit = false
            if (meditationStarted && !isWaitingToStart) onHeadbandConnected()
        }
    }

    /** The cushion's counterpart of [HeadbandDisconnectAction]. */
    inner class CushionDisconnectAction : () -> Unit {
        /**
         * Clears the cushion's pending report flag and applies the same pause rule as the
         * headband.
         */
        override fun invoke() {
            pendingReport = false
            if (meditationStarted && !isWaitingToStart) onHeadbandConnected()
        }
    }

    /**
     * The session with the analysis cloud: the client (its helper, binder and manager are this one
     * object) and whether the session was started. Realtime results go to the activity.
     */
    inner class CloudSession {
        /**
         * Each activity creates its own CloudSession in onCreate, so every screen talks to the
         * cloud through a fresh manager.
         */
        val enterAffectiveCloudManager = EnterAffectiveCloudManager()
        val affectiveCloudHelper: CloudSession get() = this
        val binder: CloudSession get() = this
        val manager: CloudSession get() = this
        private var initialised = false

        /**
         * The JVM name keeps this property's getter from clashing with the isInit() function
         * below.
         */
        @get:JvmName("isInitialised")
        val isInit: Boolean get() = initialised && enterAffectiveCloudManager.isInit()

        /**
         * Realtime results are posted to the main thread with runOnUiThread: bio data with code 4,
         * affective data with code 2.
         */
        private val listener = object : EnterAffectiveCloudManager.RealtimeListener {
            override fun realtimeBioData(data: RealtimeBioData) {
                runOnUiThread(UiTaskRunnable(this@MeditationBaseActivity, data, 4))
            }

            override fun realtimeAffectiveData(data: RealtimeAffectiveData) {
                runOnUiThread(ActivityUpdateTask(this@MeditationBaseActivity, data, 2))
            }
        }

        fun setInit(init: Boolean) {
            initialised = init
        }

        fun isInit(): Boolean = isInit

        fun isConnected(): Boolean = isInit && enterAffectiveCloudManager.isWebSocketOpen()

        fun isWebSocketOpen(): Boolean = enterAffectiveCloudManager.isWebSocketOpen()

        fun getSessionId(): String? = enterAffectiveCloudManager.sessionId

        /** Starts a new cloud session; [attempts] more tries are made on failure. */
        fun initCloud(attempts: Int) {
            // Removing before adding keeps retries from registering the listener twice, which
            // would deliver every result twice.
            enterAffectiveCloudManager.removeRealtimeListener(listener)
            enterAffectiveCloudManager.addRealtimeListener(listener)
            enterAffectiveCloudManager.init(object : EnterAffectiveCloudManager.Callback<String> {
                override fun onSuccess(result: String) {
                    // Only a successful init sets the flag that isInit, isConnected and release
                    // depend on.
                    initialised = true
                    AppLogger.getInstance().log("AffectiveCloud init success", result)
                    meditationFragment?.onConnectComplete?.invoke()
                }

                override fun onError(error: String) {
                    AppLogger.getInstance().log("AffectiveCloud init failed", error)
                    // Each retry passes one attempt fewer: initCloud(1) tries twice. After the
                    // last failure the error flag is set and the panel shows the error with code
                    // 2.
                    if (attempts > 0) initCloud(attempts - 1) else {
                        ErrorFlagSetter(this@MeditationBaseActivity).invoke(error)
                        // the panels show the cloud's error; the session itself goes on
                        meditationFragment?.let { MeditationErrorHandler(it).invoke(error, 2) }
                    }
                }
            })
        }

        /** Reopens the current session; falls back to a new one if there is none. */
        fun restoreCloud(attempts: Int) {
            // Without an open session there is nothing to restore, so a new session is started
            // with the same number of attempts.
            if (!initialised) {
                initCloud(attempts)
                return
            }
            enterAffectiveCloudManager.restore(object : EnterAffectiveCloudManager.Callback<String> {
                override fun onSuccess(result: String) {
                    lastActionTime = System.currentTimeMillis() // the reopened session is the cloud's last action
                    meditationFragment?.onConnectComplete?.invoke()
                }

                override fun onError(error: String) {
                    // restoreCloud(3) tries up to four times before the panel is told the cloud is
                    // disconnected.
                    if (attempts > 0) restoreCloud(attempts - 1) else meditationFragment?.onCloudDisconnect?.invoke(error)
                }
            })
        }

        /** Stops the realtime results; with [endSession] an open session is ended too. */
        fun release(endSession: Boolean) {
            // The listener goes first, so no realtime result reaches the screen after release,
            // even while finish is still running.
            enterAffectiveCloudManager.removeRealtimeListener(listener)
            // The finish result is ignored, because this path serves only to close the session.
            if (endSession && isInit) {
                enterAffectiveCloudManager.finish(object : EnterAffectiveCloudManager.Callback<HashMap<String, Double>> {
                    override fun onSuccess(result: HashMap<String, Double>) {}

                    override fun onError(error: String) {}
                })
            }
            // After release isInit is false, so a later restoreCloud starts a new session instead
            // of restoring.
            initialised = false
        }
    }

    // ---- what the subclasses play ----
    var secondarySound: MediaPlayer? = null
    /** The end-of-session sound (or a looping background sound, see MediaLoopCompletionListener). */
    @JvmField
    var mediaPlayer: MediaPlayer? = null
    var lastEvent: String? = null
    /**
     * Sent as the record's Lesson; it stays 0 unless a subclass sets it.
     */
    var lessonId = 0
    /**
     * Sent as the record's Category; it stays -1 unless set.
     */
    var category = -1
    var lessonName = ""
    var userGoalDao: UserGoalDao? = null

    // ---- session state ----
    /** True while the device data is synced before (or between) the played parts. */
    @JvmField
    var syncing = false
    /**
     * Set together with syncing by startSync and cleared by pauseSync and startMeditation.
     */
    var preSession = false
    /**
     * Once true, back opens the exit view, and the disconnect actions and reconnect listener may
     * act.
     */
    var meditationStarted = false
    /**
     * While true, the disconnect actions do not pause and the reconnect listener does not restart
     * collection.
     */
    var isWaitingToStart = false
    @JvmField
    var canAutoStart = false
    @JvmField
    var reconnectPending = false
    /**
     * When set, finishMeditation skips the cloud report and posts the record without it.
     */
    var hasError = false
    /**
     * Decided in onCreate from detectState and set again in onResume after a pending reconnect. It
     * decides whether collection is started and stopped, and whether low quality marks the record.
     */
    var mDeviceConnected = false
    @JvmField
    var deviceType: DeviceType = DeviceType.NONE
    /**
     * Filled by HardwareSync's callback after loadHardwareDevices in onCreate.
     */
    var hardwareDevice: HardwareDeviceModel? = null
    /** Share of the session's samples with usable signal, from 0 to 1. */
    var connectionQuality = 1f
    /**
     * Set once, by the first startMeditation, or by finishMeditation from openedAt. It becomes the
     * report's TS in seconds.
     */
    @JvmField
    var reportTime: Long? = null
    /**
     * Updated by every cushion data packet and by a successful restore.
     */
    @JvmField
    var lastActionTime: Long? = null
    @JvmField
    var isFirstLaunch = true
    /**
     * On a cushion these values, not qualitySamples, feed computeSignalQuality.
     */
    @JvmField
    val heartRateSamples = ArrayList<Int>()
    @JvmField
    val qualitySamples = ArrayList<Double>()
    /**
     * Holds the start and end times and the cloud session id (fileName) that postMeditationRecord
     * sends.
     */
    @JvmField
    val sessionHolder = ConnectionState()
    var selectedIndex = 0
    var deviceLabel: String? = null
    var userLabel: String? = null
    var lastEegData: String? = null
    var lastHrData: String? = null
    var cloudSession: CloudSession? = null
    /**
     * Read-only alias of cloudSession.
     */
    val cloudController: CloudSession? get() = cloudSession
    var recordSaveDialog: LoadingDialog? = null

    // ---- the sensor (contact) check ----
    @JvmField
    var sensorPanelReady = false
    var sensorPanelOpen = false
    @JvmField
    var sensorPending = false
    @JvmField
    var pendingCount = 0
    @JvmField
    var pendingTagSubmit = false
    @JvmField
    var pendingReport = false
    @JvmField
    var onFirstCheckPage = true
    /**
     * Equal to CONTACT_TIMEOUT_MILLIS, 5000 ms.
     */
    @JvmField
    val timeoutMillis = CONTACT_TIMEOUT_MILLIS
    /**
     * All four handlers run on the main looper and are cleared in onDestroy, so no delayed task
     * runs after the screen is gone.
     */
    @JvmField
    val uiHandler = Handler(Looper.getMainLooper())
    @JvmField
    val delayHandler = Handler(Looper.getMainLooper())
    @JvmField
    val headbandDisconnectAction = HeadbandDisconnectAction()
    @JvmField
    val cushionDisconnectAction = CushionDisconnectAction()

    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())
    @JvmField
    val resumeHandler = Handler(Looper.getMainLooper())
    @JvmField
    var meditationFragment: MeditationFragment? = null
    lateinit var scrollLayout: ScrollLayout

    /**
     * Kept in fields so that onDestroy removes the very instances added in onCreate.
     */
    private val eegListener = EegUploadAction(this)
    private val heartRateListener = HeartRateUploadAction(this)
    private val contactListener = MeditationBaseIntHandler(this)
    private val connectListener = MacSelectedHandler(this)
    /** The headband is back during a running session: its data flows again. */
    private val reconnectListener: (String) -> Unit = {
        runOnUiThread { if (meditationStarted && !isWaitingToStart && !finishing) DeviceController.resolver.startCollection() }
    }
    /**
     * Makes finishMeditation run only once. onDestroy also reads it: collection was already
     * stopped when it is set.
     */
    private var finishing = false
    /** The cloud session was ended by the save path. */
    private var cloudFinished = false
    /** When the screen opened: the session's start if it never went through startMeditation. */
    private val openedAt = System.currentTimeMillis()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_meditation)
        userGoalDao = UserGoalDao(this)
        scrollLayout = findViewById(R.id.scroll_layout)
        meditationFragment = MeditationFragment()
        meditationFragment!!.onStateChangeListener = AcReportCallback(this)
        // commitNow attaches the fragment before the rest of onCreate and init, so
        // meditationFragment is usable right away.
        supportFragmentManager.beginTransaction().replace(R.id.fl_meditation_data, meditationFragment!!).commitNow()
        // NONE means no device, and the session then runs without collection or cloud data.
        deviceType = DeviceController.resolver.detectState()
        mDeviceConnected = deviceType != DeviceType.NONE
        // the connected device, bound to the account if it is not yet, is the session's device (its report names it by MAC)
        HardwareSync.syncCallback = { hardwareDevice = it }
        // The device list is requested only when a device is connected, and its answer arrives
        // through syncCallback.
        if (mDeviceConnected) HardwareSync.presenter.loadHardwareDevices()
        // The cloud session is created here but started only by startSync or startMeditation.
        cloudSession = CloudSession()
        val headband = HeadbandManager.getInstance(this)
        headband.addRawDataListener(eegListener)
        headband.addHeartRateListener(heartRateListener)
        headband.addContactListener(contactListener)
        headband.addConnectListener(connectListener)
        headband.addConnectListener(reconnectListener)
        val cushion = CushionManager.getInstance(this)
        // cushionDataListener is declared below but set at construction, so it already exists when
        // onCreate runs.
        cushion.dataListeners.add(cushionDataListener)
        findViewById<TextView>(R.id.tv_device_connect).setOnClickListener(ActionClickListener(this, deviceType, 0))
        findViewById<View>(R.id.tv_sensor_next).setOnClickListener(MeditationStepClickListener(this, 0))
        findViewById<View>(R.id.tv_sensor_start).setOnClickListener(MeditationStepClickListener(this, 1))
        // Registered before init, so the panel's messages reach onMessageEvent from the start.
        // onDestroy unregisters.
        EventBus.getDefault().register(this)
        // Called last, so the subclass finds the fragment, the device type and the cloud session
        // already set.
        init()
    }

    /** The cushion sends its BCG samples raw; they go to the cloud like the headband's EEG. */
    private val cushionDataListener: (ByteArray) -> Unit = { bytes ->
        lastActionTime = System.currentTimeMillis()
        if (cloudSession?.isConnected() == true) {
            // Bytes that arrive while the cloud is not initialised or its socket is closed are
            // dropped, though lastActionTime still moves.
            cloudSession?.enterAffectiveCloudManager?.appendPEPRData(bytes)
        }
    }

    /** Shows the screen's own views; called at the end of onCreate. */
    abstract fun init()

    /** Pauses what plays (the device stopped giving usable data, or the user is leaving). */
    abstract fun onHeadbandConnected()

    /** Starts or resumes what plays. */
    abstract fun onSessionResume()

    /** The session has come to its end: the subclass shows its exit view. */
    abstract fun onSessionEnded()

    fun findViewCached(id: Int): View? = findCachedViewById(id)

    /** Shows [seconds] as mm:ss on the countdown. */
    fun showElapsedTime(seconds: Int) {
        // Negative values show 00:00. 125 shows 02:05, and 3725 shows 62:05, since minutes are not
        // wrapped into hours.
        val shown = if (seconds < 0) 0 else seconds
        findViewById<TextView>(R.id.tv_time_count_down).text =
            String.format("%02d:%02d", shown / 60, shown % 60)
    }

    // ---- starting ----

    /** Starts without a device: the session runs at once. */
    fun startSession() {
        startMeditation()
    }

    /** With a device: the data starts flowing and the contact check shows before the session. */
    fun startSync() {
        syncing = true
        preSession = true
        // Data starts flowing and the cloud session (two tries with initCloud(1)) opens while the
        // user checks contact.
        DeviceController.resolver.startCollection()
        cloudSession?.initCloud(1)
        // A check panel that is already open is not reset.
        if (!sensorPanelOpen) showSensorCheck(deviceType)
    }

    /** Ends the sync phase (the contact check is done or skipped). */
    fun pauseSync() {
        syncing = false
        preSession = false
    }

    fun onSessionStart() {
        // The check is stopped and its layout hidden before the session starts, so the check's
        // state cannot act during playback.
        stopSensorCheck()
        hideSensorCheckLayout()
        startMeditation()
    }

    fun startMeditation() {
        syncing = false
        preSession = false
        meditationStarted = true
        // Only the first start stamps the time, so a resume after a pause keeps the original
        // start.
        if (reportTime == null) {
            reportTime = System.currentTimeMillis()
            sessionHolder.startTime = DateFormatUtils.formatTimestamp(reportTime!!)
        }
        // Covers a start that skipped the sync or whose cloud init failed: collection and the
        // cloud are started again.
        if (mDeviceConnected && cloudSession?.isInit != true) {
            DeviceController.resolver.startCollection()
            cloudSession?.initCloud(1)
        }
        onSessionResume()
    }

    // ---- the contact check ----

    fun showSensorCheck(type: DeviceType) {
        // With no device there is nothing to check. Otherwise the counters reset, card_2 shows,
        // card_3 hides and the animation returns to its first page.
        if (type == DeviceType.NONE) return
        sensorPanelOpen = true
        sensorPanelReady = true
        onFirstCheckPage = true
        pendingCount = 0
        sensorPending = false
        findViewById<View>(R.id.rl_sensor_check).visibility = View.VISIBLE
        findViewById<CardView>(R.id.card_2).visibility = View.VISIBLE
        findViewById<CardView>(R.id.card_3).visibility = View.GONE
        findViewById<SensorCheckAnimateLayout>(R.id.sensor_check_animate_layout).toFirstPage()
    }

    fun stopSensorCheck() {
        // Stops only the check's state; the layout stays visible until hideSensorCheckLayout.
        sensorPanelReady = false
        sensorPending = false
        pendingCount = 0
    }

    fun hideSensorCheckLayout() {
        sensorPanelOpen = false
        findViewById<View>(R.id.rl_sensor_check).visibility = View.GONE
    }

    fun hideSensorPanel() {
        stopSensorCheck()
        hideSensorCheckLayout()
    }

    // ---- ending ----

    /** The mean contact quality of the session, kept in [connectionQuality]. */
    fun computeSignalQuality() {
        // Example: quality samples [1.0, 2.0, 3.0, 0.0] give 2 usable out of 4, so 0.5.
        val samples: List<Double> = if (deviceType == DeviceType.CUSHION) heartRateSamples.map { it.toDouble() } else qualitySamples
        // No samples: with a device the quality is 0, which marks the record with Status 0;
        // without one it stays 1.
        if (samples.isEmpty()) {
            connectionQuality = if (mDeviceConnected) 0f else 1f
            return
        }
        // a quality of 2 and above is usable signal
        connectionQuality = samples.count { it >= 2.0 }.toFloat() / samples.size
    }

    /** Keeps the last heart rate the cloud reported for the log. */
    fun countHeartRates() {
        // Null when there is no cloud session, no report or no "hr" entry.
        lastHrData = cloudSession?.enterAffectiveCloudManager?.report?.get("hr")?.toString()
    }

    fun playEndMeditationMusic() {
        // 0 or less means no end sound. Indexes 1 to 5 pick sounds[0] to sounds[4]: index 2 plays
        // the bell.
        val index = AppPreferences.getInstance().meditationEndSoundIndex
        // A player that is already playing, such as a looping background sound, is not
        // interrupted.
        if (index <= 0 || mediaPlayer?.isPlaying == true) return
        val sounds = intArrayOf(
            R.raw.meditation_end_celesta_course, R.raw.meditation_end_bell, R.raw.meditation_end_block,
            R.raw.meditation_end_bowl, R.raw.meditation_end_chime
        )
        // An index past the list plays nothing. Otherwise the old player is released before it is
        // replaced.
        if (index - 1 < sounds.size) {
            mediaPlayer?.release()
            mediaPlayer = MediaPlayer.create(this, sounds[index - 1])
            mediaPlayer?.start()
        }
    }

    /** The unguided timer ran out or the user ended: save the session. */
    fun endMeditation() {
        finishMeditation(true)
    }

    /** The guided lesson ended (the exit view was confirmed). */
    fun onSessionEnded2() {
        finishMeditation(true)
    }

    /**
     * Stops the device and the players; with [save] the session's record (and, with a device,
     * its cloud report) is filed and the report opened, else the screen just closes.
     */
    fun finishMeditation(save: Boolean) {
        // Later calls, from the timer or the exit view, return here without effect.
        if (finishing) return
        finishing = true
        // The end time is stamped even when not saving.
        sessionHolder.endTime = DateFormatUtils.formatTimestamp(System.currentTimeMillis())
        secondarySound?.let { if (it.isPlaying) it.pause() }
        if (mDeviceConnected) DeviceController.resolver.stopCollection()
        if (!save) {
            finish()
            return
        }
        // A session that never reached startMeditation counts from when the screen opened.
        if (reportTime == null) {
            reportTime = openedAt
            sessionHolder.startTime = DateFormatUtils.formatTimestamp(openedAt)
        }
        recordSaveDialog = LoadingDialog(this)
        recordSaveDialog?.loading()
        val cloud = cloudSession
        // The report path needs an initialised cloud and no error flag. Otherwise the record is
        // posted without a report.
        if (cloud != null && cloud.isInit && !hasError) {
            val sessionId = cloud.getSessionId()
            sessionHolder.fileName = sessionId
            // Marks the session as ended here, so onDestroy only removes the listener instead of
            // finishing the session again.
            cloudFinished = true
            cloud.enterAffectiveCloudManager.finish(object : EnterAffectiveCloudManager.Callback<HashMap<String, Double>> {
                override fun onSuccess(result: HashMap<String, Double>) {
                    AppLogger.getInstance().log("AffectiveCloud report", result.toString())
                    postAcReport(sessionId)
                }

                override fun onError(error: String) {
                    AppLogger.getInstance().log("AffectiveCloud finish failed", error)
                    // A failed finish still saves the record, only without the report.
                    postMeditationRecord(false)
                }
            })
        } else {
            postMeditationRecord(false)
        }
    }

    /** Files the session's cloud report with the backend; then the record is posted. */
    private fun postAcReport(sessionId: String?) {
        val request = AcReportRequest()
        request.SessionID = sessionId
        request.MAC = AppPreferences.getInstance().bleMac
        // Milliseconds become whole seconds: 90500 ms gives TS 90.
        request.TS = ((reportTime ?: System.currentTimeMillis()) / 1000).toInt()
        val callback = AcReportCallback(this)
        RetrofitHelper.getInstance(this).createRetrofitService()
            .postHardwareAcReport(AppPreferences.getInstance().token, request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response: Response<ResponseBody> ->
                val body = response.body()
                // A non-2xx answer or an empty body goes to onFailure as "code:message", for
                // example "500:Internal Server Error".
                if (response.isSuccessful && body != null) callback.onSuccess(body)
                else callback.onFailure(response.code().toString() + ":" + response.message())
            }, { e -> callback.onFailure(e.message ?: e.toString()) })
    }

    /** Posts the meditation record; MeditationRecordPostCallback then syncs and opens the report. */
    fun postMeditationRecord(hasReport: Boolean) {
        val entity = UserMeditationRecordPostEntity()
        entity.User = AppPreferences.getInstance().userId
        entity.Lesson = lessonId
        entity.Category = category
        entity.StartTime = sessionHolder.startTime
        // Falls back to now when no end time was stamped.
        entity.EndTime = sessionHolder.endTime ?: DateFormatUtils.formatTimestamp(System.currentTimeMillis())
        entity.Platform = 1
        // Example: a device session with quality 0.1 is posted with Status 0. A session without a
        // device is always 1.
        entity.Status = if (connectionQuality < 0.2f && mDeviceConnected) 0 else 1
        // The session id is attached only when the caller has a report and an id was stored.
        if (hasReport && sessionHolder.fileName != null) entity.Sessions = listOf(sessionHolder.fileName!!)
        val presenter = UserMeditationRecordPresenter(Application.getInstance())
        val posted = MeditationRecordPostCallback(this)
        // the record the server returns is kept locally before the usage records are synced
        presenter.attachView(object : MeditationRecordCallback {
            override fun onRecordPosted(userMeditationRecordModel: UserMeditationRecordModel) {
                // The server's record is saved locally before MeditationRecordPostCallback
                // continues.
                UserMeditationRecordDao(this@MeditationBaseActivity).saveOrUpdate(userMeditationRecordModel)
                posted.onRecordPosted(userMeditationRecordModel)
            }

            override fun onRecordPostFailed(error: String) {
                // The loading dialog is dismissed before the failure is passed on, so the user is
                // not left behind it.
                recordSaveDialog?.dismiss()
                posted.onRecordPostFailed(error)
            }
        })
        RetrofitHelper.getInstance(this).createRetrofitService()
            .postUserMeditationRecord(AppPreferences.getInstance().token, entity)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(UserMeditationRecordObserver(presenter))
    }

    // ---- messages from the data panel ----

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Other message codes are ignored.
        when (event.messageCode) {
            // the panel asks for a device connection
            3 -> ActionClickListener(this, deviceType, 0).onClick(null)
            // the network is back: reopen the cloud session
            4 -> cloudSession?.restoreCloud(3)
        }
    }

    override fun onResume() {
        super.onResume()
        val type = DeviceController.resolver.detectState()
        // Only a reconnect that was asked for switches the device type; otherwise the type found
        // in onCreate stays.
        if (reconnectPending && type != DeviceType.NONE) {
            reconnectPending = false
            deviceType = type
            mDeviceConnected = true
        }
    }

    override fun onBackPressed() {
        // During a session back shows the subclass's exit view instead of closing the screen.
        if (meditationStarted) onSessionEnded() else super.onBackPressed()
    }

    override fun onDestroy() {
        // The check allows onDestroy to run even if registration never happened.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        val headband = HeadbandManager.getInstance(this)
        headband.removeRawDataListener(eegListener)
        headband.removeHeartRateListener(heartRateListener)
        headband.removeContactListener(contactListener)
        headband.removeConnectListener(connectListener)
        headband.removeConnectListener(reconnectListener)
        val cushion = CushionManager.getInstance(this)
        cushion.dataListeners.remove(cushionDataListener)
        // Collection is stopped here only if finishMeditation did not already stop it.
        if (!finishing && mDeviceConnected) DeviceController.resolver.stopCollection()
        // The session is ended unless the save path already finished it; the listener is removed
        // either way.
        cloudSession?.release(!cloudFinished)
        uiHandler.removeCallbacksAndMessages(null)
        delayHandler.removeCallbacksAndMessages(null)
        mainHandler.removeCallbacksAndMessages(null)
        resumeHandler.removeCallbacksAndMessages(null)
        // Releasing and nulling the player keeps a late call from touching a released player.
        mediaPlayer?.release()
        mediaPlayer = null
        recordSaveDialog?.dismiss()
        super.onDestroy()
    }
}
