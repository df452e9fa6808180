/*
 * A singleton that, on first access, builds presenters and DAOs from Application.instance and
 * attaches views. UsageRecordSyncer receives usage-record pages, and HardwareReportCallback
 * receives hardware reports. Those views read this object's lists and listeners, so the state here
 * is shared with them. syncReports queues up to seven records that lack a report and requests each
 * one. It completes at once when none are missing; otherwise HardwareReportCallback completes it
 * once pendingReports empties. startLoading resets paging and requests page 1.
 */
package app.report

import app.data.UsageRecordSyncer
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.database.ACSessionDao
import cn.allenex.flowtime.database.UsageRecordDao
import cn.allenex.flowtime.database.UserMeditationRecordDao
import cn.allenex.flowtime.database.model.UsageRecordModel
import cn.allenex.flowtime.mvp.presenter.ACSessionPresenter
import cn.allenex.flowtime.mvp.presenter.HardwareReportPresenter
import cn.allenex.flowtime.mvp.presenter.UsageRecordPresenter
import cn.allenex.flowtime.mvp.presenter.UserMeditationRecordPresenter
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import cn.allenex.flowtime.mvp.view.MeditationRecordCallback

/**
 * API请求管理器
 * 负责与服务器进行数据同步和加载
 */
object ApiRequests {
    // ========== Service Gateways ==========
    lateinit var usageRecordPresenter: UsageRecordPresenter
    lateinit var hardwareReportPresenter: HardwareReportPresenter
    lateinit var acSessionPresenter: ACSessionPresenter
    lateinit var usageRecordDao: UsageRecordDao
    lateinit var acSessionDao: ACSessionDao
    lateinit var userMeditationRecordPresenter: UserMeditationRecordPresenter
    lateinit var meditationRecordDao: UserMeditationRecordDao
    lateinit var executor: ExecutorService

    // ========== Callbacks ==========
    @JvmField var errorListener: ((String) -> Unit)? = null
    @JvmField var localRecordsCallback: ((List<UsageRecordModel>) -> Unit)? = null
    @JvmField var errorCallback: ((String) -> Unit)? = null
    @JvmField var successListener: (() -> Unit)? = null
    /**
     * This is only an alias of successListener: setting either one replaces the other.
     */
    var syncCompleteListener: (() -> Unit)?
        get() = successListener
        set(value) {
            successListener = value
        }
    var syncErrorListener: ((String) -> Unit)? = null
    var uploadCompleteListener: (() -> Unit)? = null

    // ========== Pending Operations ==========
    @JvmField val pendingReports = CopyOnWriteArrayList<String>()
    /**
     * pendingSessionIds is the same list object as pendingReports, so changes through one are seen
     * through the other.
     */
    @JvmField val pendingSessionIds = pendingReports
    val uploadingSessions = CopyOnWriteArrayList<String>()
    var syncState = 0
    var userId: Int? = null

    // ========== Paging of the usage record download ==========
    @JvmField var currentPage = 1
    @JvmField var maxPageCount: Int? = null
    /**
     * Asks the usage record presenter for whatever page number it is given.
     */
    @JvmField val usageRecordFetcher = PageFetcher { page -> usageRecordPresenter.loadUsageRecords(page) }
    /**
     * Points to this object itself.
     */
    @JvmField val instance: ApiRequests = this

    fun interface PageFetcher {
        fun fetchPage(page: Int)
    }

    init {
        // Throws if Application.instance is still null when this object is first touched, so the
        // application must be set up before any use.
        val app = Application.instance!!
        usageRecordPresenter = UsageRecordPresenter(app)
        hardwareReportPresenter = HardwareReportPresenter(app)
        acSessionPresenter = ACSessionPresenter(app)
        userMeditationRecordPresenter = UserMeditationRecordPresenter(app)
        usageRecordDao = UsageRecordDao(app)
        acSessionDao = ACSessionDao(app)
        meditationRecordDao = UserMeditationRecordDao(app)
        executor = Executors.newCachedThreadPool()

        usageRecordPresenter.onCreate()
        usageRecordPresenter.attachView(UsageRecordSyncer())
        hardwareReportPresenter.onCreate()
        hardwareReportPresenter.attachView(HardwareReportCallback())
        userMeditationRecordPresenter.onCreate()
        userMeditationRecordPresenter.attachView(object : MeditationRecordCallback {})
        syncState = 1
    }

    /**
     * errorListener and uploadCompleteListener are not cleared. Clearing syncCompleteListener also
     * clears successListener.
     */
    fun clearCallbacks() {
        localRecordsCallback = null
        errorCallback = null
        syncCompleteListener = null
        syncErrorListener = null
    }

    /**
     * 为本地缺少报告的记录请求报告
     */
    fun syncReports(onComplete: () -> Unit, onError: (String) -> Unit) {
        syncCompleteListener = onComplete
        syncErrorListener = onError
        // Cleared first so sessions queued by an earlier sync do not hold back this sync's
        // completion.
        pendingReports.clear()

        // 只处理前7条数据
        val localModels = usageRecordDao.getByUser(AppPreferences.instance.userId)

        // 过滤出有有效session_id的记录
        val validModels = localModels.filter { it.sessionId != null }
        // Only the first seven records that have a session id are checked, e.g. 10 valid records →
        // indices 0 to 6.
        val modelsToProcess = if (validModels.size > 7) {
            validModels.subList(0, 7)
        } else {
            validModels
        }

        var isAllReportsLoaded = true
        modelsToProcess.forEach { model ->
            if (model.reportJson == null) {
                isAllReportsLoaded = false
                pendingReports.add(model.sessionId!!)
            }
        }

        // 开始请求每个报告
        pendingReports.forEach { sessionId ->
            hardwareReportPresenter.loadReport(sessionId)
            // Sleeps on the caller's thread, so three pending reports block it for at least 600
            // ms.
            Thread.sleep(200)
        }

        // 如果没有需要请求的报告，直接完成
        if (isAllReportsLoaded) {
            // This is reached with no requests sent, including when the user has no records. The
            // !! holds because the listener was set to onComplete above.
            syncCompleteListener!!.invoke()
        }
    }

    // ========== Data Loading from Server ==========

    /**
     * 从服务器请求加载使用记录
     */
    fun startLoading(
        onComplete: (List<UsageRecordModel>) -> Unit,
        onError: (String) -> Unit,
        userId: Int?
    ) {
        this.localRecordsCallback = onComplete
        this.errorCallback = onError
        this.userId = userId
        this.syncState = 1
        // Paging restarts so a new load never continues from an earlier run's page or page limit.
        currentPage = 1
        maxPageCount = null

        usageRecordPresenter.loadUsageRecords(1)
    }

    /**
     * Loads the reports that local records still lack, as syncReports does.
     */
    fun request(onComplete: () -> Unit, onError: (String) -> Unit) {
        syncReports(onComplete, onError)
    }

    /**
     * Drops the callbacks only; pendingReports and uploadingSessions keep their contents.
     */
    fun cancel() {
        clearCallbacks()
    }

    /**
     * Same as startLoading with the same arguments.
     */
    fun syncUsageRecords(onComplete: (List<UsageRecordModel>) -> Unit, onError: (String) -> Unit, userId: Int?) {
        startLoading(onComplete, onError, userId)
    }
}
