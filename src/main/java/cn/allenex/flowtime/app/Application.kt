/*
 * Sets up the whole app at start. onCreate publishes the instance, adds a log appender, puts a
 * crash handler in front of the previous default handler and starts the crash-report modules. It
 * then creates the WeChat API and sends a registration message if WeChat is installed, prepares
 * the file downloader with 15-second timeouts and URL rewriting, and fetches remote configuration
 * through Retrofit. Several singletons are created on first use with double-checked locking on
 * their class. The order matters: instance is set first so getInstance works for anything called
 * later, and crash handling is in place before the rest of setup.
 */
package cn.allenex.flowtime.app

import android.app.Activity
import android.app.Service
import android.util.Log

import com.tencent.mm.opensdk.openapi.WXAPIFactory

import cn.allenex.flowtime.mvp.OtherService
import cn.allenex.flowtime.mvp.RetrofitHelper
import cn.allenex.flowtime.mvp.presenter.ApolloConfigPresenter

import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mm.opensdk.openapi.IWXAPI

import app.observer.ApolloConfigObserver
import app.crash.CrashState
import app.crash.ContextUtil
import app.crash.StrategyManager
import crash.EnvironmentInfo
import crash.ModuleManager
import crash.ReportUploader
import crash.ReportScheduler
import crash.ModuleFilter
import crash.Module
import crash.ReportTrigger
import crashmodule.CrashHook
import app.bootstrap.CrashReportHandler
import bootstrap.ClientManager
import logging.Logger
import logging.LogAppender
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import com.tencent.mm.opensdk.channel.a.a
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.util.FileDownloadHelper
import com.liulishuo.filedownloader.services.DownloadMgrInitialParams
import com.liulishuo.filedownloader.download.CustomComponentHolder
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection

import java.util.Objects

class Application : android.app.Application() {
    /**
     * This one value is used both to create the API and to build the registration URI, so the two
     * always agree.
     */
    val wxApp_ID = "YOUR_WECHAT_APP_ID"

    /**
     * lateinit: assigned in onCreate, and reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var wxApi: IWXAPI

    companion object {
        /**
         * Null until onCreate runs.
         */
        @JvmField var instance: Application? = null

        /**
         * The !! throws a NullPointerException if this is called before onCreate has set instance.
         */
        @JvmStatic fun getInstance(): Application = instance!!
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        val logAppender = LogAppender()
        (Logger.instance.appenders as MutableList<Any>).add(logAppender)

        // Double-checked locking. The outer check skips the lock once the handler exists; the
        // inner check stops two threads that both saw null from creating two handlers.
        if (CrashReportHandler.instance == null) {
            synchronized(CrashReportHandler::class.java) {
                if (CrashReportHandler.instance == null) {
                    CrashReportHandler.instance = CrashReportHandler()
                }
            }
        }

        // The previous default handler is saved before being replaced, so it stays reachable from
        // the crash handler.
        CrashReportHandler.instance!!.let { crashHandler ->
            crashHandler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler(crashHandler)
        }
        // Runs before the WeChat, downloader and network setup, so crash handling is already in
        // place for them.
        initBugly()
        // The third argument, true, asks the SDK to check the app signature.
        wxApi = WXAPIFactory.createWXAPI(this, wxApp_ID, true)
        // If WeChat is not installed, only an error is logged and no registration message is sent.
        if (!wxApi.isWXAppInstalled()) {
            Log.e("MicroMsg.SDK.WXApiImplV10", "register app failed for wechat app signature check failed")
        } else {
            Log.d("MicroMsg.SDK.WXApiImplV10", "registerApp, appId = $wxApp_ID")
            Log.d("MicroMsg.SDK.WXApiImplV10", "registerApp, appId = $wxApp_ID")
            Log.d("MicroMsg.SDK.WXApiImplV10", "register app " + packageName)
            val args = a.a()
            args.a = "com.tencent.mm"
            args.b = "com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER"
            // The registration message carries the app id the api was created with.
            args.c = "weixin://registerapp?appid=" + wxApp_ID
            args.d = 0L
            a.a(this, args)
        }
        // Uses the same double-checked pattern; the requireNonNull below fails at once if the
        // instance is still null.
        if (ClientManager.instance == null) {
            synchronized(ClientManager::class.java) {
                if (ClientManager.instance == null) {
                    ClientManager.instance = ClientManager()
                }
            }
        }
        Objects.requireNonNull(ClientManager.instance)

        // read for its class initialization
        FileDownloader.getImpl()
        // Keeps the application context, not an activity context, for the downloader.
        FileDownloadHelper.holdContext(applicationContext)
        // The maker is registered before its connection creator is set. Because it is the same
        // object, the creator added later still takes effect.
        val settingsBuilder = DownloadMgrInitialParams.InitCustomMaker()
        val downloadCenter = CustomComponentHolder.getImpl()
        synchronized(downloadCenter) {
            downloadCenter.setInitCustomMaker(settingsBuilder)
        }
        val connectionConfig = FileDownloadUrlConnection.Configuration()
        // Connect and read timeouts are both 15000 ms, that is 15 seconds.
        connectionConfig.connectTimeout(15000)
        connectionConfig.readTimeout(15000)
        // Each download URL is passed through HttpCommonRequestInterceptor.rewrite before a
        // connection is opened with the shared timeout settings.
        settingsBuilder.connectionCreator { url -> FileDownloadUrlConnection(cn.allenex.flowtime.utils.HttpCommonRequestInterceptor.rewrite(url), connectionConfig) }

        // The receiver becomes the presenter's view, and the observer below is given that same
        // presenter.
        val configObserver = ApolloConfigReceiver(this)
        val presenter = ApolloConfigPresenter(this)
        // The presenter gets a fresh CompositeDisposable before any request is made.
        presenter.mCompositeDisposable = CompositeDisposable()
        presenter.view = configObserver
        val presenterContext = presenter.context
        // RetrofitHelper is built with the presenter's context only on first use; later callers
        // reuse that instance whatever context they hold.
        if (RetrofitHelper.instance == null) {
            synchronized(RetrofitHelper::class.java) {
                if (RetrofitHelper.instance == null) {
                    RetrofitHelper.instance = RetrofitHelper(presenterContext)
                }
            }
        }
        val retrofitHelper = RetrofitHelper.instance!!
        // A separate Retrofit instance for the config host reuses the helper's OkHttp client and
        // Gson converter.
        val builder = Retrofit.Builder()
        builder.baseUrl("https://config.example/")
        builder.client(retrofitHelper.okHttpClient)
        builder.addConverterFactory(retrofitHelper.gsonConverterFactory)
        // Adding this factory lets service methods return RxJava 2 types, such as the stream
        // subscribed to below.
        builder.callAdapterFactories().add(RxJava2CallAdapterFactory.create())
        val otherService = builder.build().create(OtherService::class.java)
        // The request runs on the IO scheduler and its result arrives on the main thread, so the
        // observer may touch the UI.
        otherService.getApolloRemoteConfig().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(ApolloConfigObserver(presenter))
    }

    /**
     * Registers the crash hook, then does one-time setup under the CrashState lock. debugMode also
     * serves as the "already set up" flag, so a second call takes the other branch. The user id is
     * set on every call.
     */
    fun initBugly() {
        val context = applicationContext
        if (context != null) {
            CrashHook.install()
            val hook = CrashHook.instance
            synchronized(CrashState::class.java) {
                // The contains check keeps repeated calls from adding the hook twice.
                if (!CrashState.pendingRecords.contains(hook)) {
                    CrashState.pendingRecords.add(hook)
                }
            }

            synchronized(CrashState::class.java) {
                // On a second call debugMode is already true, so none of the managers or modules
                // below are set up again.
                if (CrashState.debugMode) {
                    com.tencent.bugly.proguard.al.d("[init] initial Multi-times, ignore this.")
                } else {
                    CrashState.debugMode = true
                    CrashState.anrEnabled = true
                    com.tencent.bugly.proguard.al.c = true
                    com.tencent.bugly.proguard.al.d("Bugly debug模式开启，请在发布时把isDebug关闭。 -- Running in debug model for 'isDebug' is enabled. Please disable it when you release.")
                    com.tencent.bugly.proguard.al.e("--------------------------------------------------------------------------------------------")
                    com.tencent.bugly.proguard.al.d("Bugly debug模式将有以下行为特性 -- The following list shows the behaviour of debug model: ")
                    com.tencent.bugly.proguard.al.d("[1] 输出详细的Bugly SDK的Log -- More detailed log of Bugly SDK will be output to logcat;")
                    com.tencent.bugly.proguard.al.d("[2] 每一条Crash都会被立即上报 -- Every crash caught by Bugly will be uploaded immediately.")
                    com.tencent.bugly.proguard.al.d("[3] 自定义日志将会在Logcat中输出 -- Custom log will be output to logcat.")
                    com.tencent.bugly.proguard.al.e("--------------------------------------------------------------------------------------------")
                    com.tencent.bugly.proguard.al.b("[init] Open debug mode of Bugly.")
                    com.tencent.bugly.proguard.al.a(" crash report start initializing...")
                    com.tencent.bugly.proguard.al.b("[init] Bugly start initializing...")
                    com.tencent.bugly.proguard.al.a(
                        "[init] Bugly complete version: v%s",
                        "4.1.9"
                    )
                    val ctx = ContextUtil.getContext(context)
                    val strategy = StrategyManager.getInstance(ctx)
                    strategy.initialize()
                    EnvironmentInfo.init(ctx)
                    val managerModules = CrashState.pendingRecords
                    // Each manager is created only once; later calls keep the first instance
                    // together with the module list it was given.
                    synchronized(ModuleManager::class.java) {
                        if (ModuleManager.instance == null) {
                            ModuleManager.instance = ModuleManager(ctx, managerModules)
                        }
                    }
                    synchronized(ReportUploader::class.java) {
                        if (ReportUploader.instance == null) {
                            ReportUploader.instance = ReportUploader(ctx)
                        }
                    }
                    val schedulerModules = CrashState.pendingRecords
                    synchronized(ReportScheduler::class.java) {
                        if (ReportScheduler.instance == null) {
                            ReportScheduler.instance = ReportScheduler(ctx, schedulerModules)
                        }
                    }
                    val moduleFilter = ModuleFilter.getInstance(ctx)
                    val disabledSdks = strategy.disabledSdkList
                    // If the strategy's disabled list contains "bugly", reporting is switched off
                    // and no module is initialised.
                    if (disabledSdks != null && disabledSdks.contains("bugly")) {
                        CrashState.enabled = false
                    } else {
                        strategy.appId = "YOUR_BUGLY_APP_ID"
                        strategy.saveValue("APP_ID", "YOUR_BUGLY_APP_ID")
                        com.tencent.bugly.proguard.al.a("[param] Set APP ID:%s", "YOUR_BUGLY_APP_ID")
                        // Each pending record is cast to Module and initialised only if the filter
                        // enables its id. A throw from one module is caught, so the remaining
                        // modules still run.
                        var i = 0
                        while (i < CrashState.pendingRecords.size) {
                            try {
                                if (moduleFilter.isEnabled((CrashState.pendingRecords[i] as Module).id)) {
                                    (CrashState.pendingRecords[i] as Module).init(ctx)
                                }
                            } catch (e: Throwable) {
                                if (!com.tencent.bugly.proguard.al.a(e)) {
                                    e.printStackTrace()
                                }
                            }
                            i++
                        }
                        ReportTrigger.start(ctx)
                        val scheduler = ReportScheduler.getInstance()
                        // StartTask is posted to the scheduler's handler with a delay of 0.
                        scheduler.handler.post(ReportScheduler.StartTask(scheduler), 0L)
                        com.tencent.bugly.proguard.al.b("[init] Bugly initialization finished.")
                    }
                }
            }
        }
        // Runs even when setup above was skipped or reporting was disabled.
        CrashReport.setUserId(AppPreferences.getInstance().userId.toString())
    }
}
