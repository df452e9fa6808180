package cn.allenex.flowtime.app

import android.app.Activity
import android.app.Service
import android.util.Log

import wechat.BaseTask

import cn.allenex.flowtime.mvp.OtherService
import cn.allenex.flowtime.mvp.RetrofitHelper
import cn.allenex.flowtime.mvp.presenter.ApolloConfigPresenter

import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mm.opensdk.openapi.d_2
import com.tencent.mm.opensdk.openapi.g_2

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
import me.MidUtils
import logging.Logger
import logging.LogAppender
import disposable.DisposableContainer
import schedulers.BackgroundSchedulers
import uischedulers.UiSchedulers
import http.ApiClient
import calladapter.RxCallAdapterFactory
import subscriber.ApolloConfigSubscriber
import wechatmessage.MessageSender
import downloader.DownloadRuntime
import downloadcontext.AppContextHolder
import downloadsettings.DownloadSettings
import downloadcenter.DownloadCenter
import downloadconnection.HttpConnection

import java.util.Objects

class Application : android.app.Application() {
    val wxApp_ID = "YOUR_WECHAT_APP_ID"

    private lateinit var wxApi: g_2

    companion object {
        var instance: Application? = null
    }

    /**
     * Order matters: the crash handler and Bugly are set up before the other SDKs so failures
     * during their startup are captured.
     */
    override fun onCreate() {
        super.onCreate()
        instance = this
        MidUtils.showLog = true
        val logAppender = LogAppender()
        (Logger.instance.appenders as MutableList<Any>).add(logAppender)

        // Double-checked creation keeps a single handler even if onCreate paths race on another
        // thread.
        if (CrashReportHandler.instance == null) {
            synchronized(CrashReportHandler::class.java) {
                if (CrashReportHandler.instance == null) {
                    CrashReportHandler.instance = CrashReportHandler()
                }
            }
        }

        // The previous default handler is saved before replacing it, so the crash handler can pass
        // the exception on after recording it.
        CrashReportHandler.instance!!.let { crashHandler ->
            crashHandler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler(crashHandler)
        }
        initBugly()
        wxApi = BaseTask.createWxApi(this) as g_2
        // Registration continues only when the signature check passes; otherwise only an error is
        // logged.
        if (!d_2.b(wxApi.a, wxApi.c)) {
            Log.e("MicroMsg.SDK.WXApiImplV10", "register app failed for wechat app signature check failed")
        } else {
            Log.d("MicroMsg.SDK.WXApiImplV10", "registerApp, appId = $wxApp_ID")
            wxApi.b = wxApp_ID
            // Lifecycle callbacks are registered once per process, guarded by the shared static
            // field.
            if (g_2.d == null) {
                val apiContext = wxApi.a
                if (apiContext is Activity) {
                    wxApi.d(apiContext)
                    g_2.d = g_2.a_2(wxApi.a)
                    (wxApi.a as Activity).application.registerActivityLifecycleCallbacks(g_2.d)
                } else if (apiContext !is Service) {
                    Log.w("MicroMsg.SDK.WXApiImplV10", "context is not instanceof Activity or Service, disable WXStat")
                } else {
                    wxApi.d(apiContext)
                    g_2.d = g_2.a_2(wxApi.a)
                    (wxApi.a as Service).application.registerActivityLifecycleCallbacks(g_2.d)
                }
            }
            Log.d("MicroMsg.SDK.WXApiImplV10", "registerApp, appId = $wxApp_ID")
            wxApi.b = wxApp_ID
            Log.d("MicroMsg.SDK.WXApiImplV10", "register app " + wxApi.a.packageName)
            val args = MessageSender.Args()
            args.targetPackage = "com.tencent.mm"
            args.action = "com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER"
            // The registration message carries the app id set just above, so wxApi.b must be
            // assigned before this line.
            args.content = "weixin://registerapp?appid=" + wxApi.b
            args.flags = 0L
            MessageSender.send(wxApi.a, args)
        }
        if (ClientManager.instance == null) {
            synchronized(ClientManager::class.java) {
                if (ClientManager.instance == null) {
                    ClientManager.instance = ClientManager()
                }
            }
        }
        // Fails fast here rather than later if the singleton was not created.
        Objects.requireNonNull(ClientManager.instance)

        // read for its class initialization
        DownloadRuntime.lock
        AppContextHolder.context = applicationContext
        val settingsBuilder = DownloadSettings.Builder()
        val downloadCenter = DownloadCenter.Holder.INSTANCE
        // Cached components are cleared together under the lock so no other thread sees the new
        // settings with stale cached objects.
        synchronized(downloadCenter) {
            downloadCenter.settings = DownloadSettings(settingsBuilder)
            downloadCenter.cachedConnection = null
            downloadCenter.cachedOutput = null
            downloadCenter.cachedStorage = null
            downloadCenter.cachedIdGenerator = null
        }
        val connectionConfig = HttpConnection.Configuration()
        // Both timeouts are in milliseconds, giving 15 seconds each.
        connectionConfig.connectTimeout = 15000
        connectionConfig.readTimeout = 15000
        // This builder change happens after DownloadSettings was built from it, so whether the
        // settings above use this creator depends on whether they copy the builder.
        settingsBuilder.connectionCreator = HttpConnection.Creator(connectionConfig)

        val configObserver = ApolloConfigObserver(this)
        val presenter = ApolloConfigPresenter(this)
        presenter.compositeDisposable = DisposableContainer()
        presenter.view = configObserver
        val presenterContext = presenter.context
        // The helper is created from the presenter's context only on first use; later calls reuse
        // the existing instance.
        if (RetrofitHelper.instance == null) {
            synchronized(RetrofitHelper::class.java) {
                if (RetrofitHelper.instance == null) {
                    RetrofitHelper.instance = RetrofitHelper(presenterContext)
                }
            }
        }
        val retrofitHelper = RetrofitHelper.instance!!
        val builder = ApiClient.Builder()
        builder.baseUrl("https://config.example/")
        builder.client(retrofitHelper.client)
        builder.addConverterFactory(retrofitHelper.converterFactory)
        builder.callAdapterFactories.add(RxCallAdapterFactory())
        val otherService = builder.build().create(OtherService::class.java)
        // The request runs on the IO scheduler and its result is delivered on the main thread,
        // where the presenter updates its view.
        otherService.getApolloRemoteConfig().subscribeOn(BackgroundSchedulers.io).observeOn(UiSchedulers.main())
            .subscribe(ApolloConfigSubscriber(presenter))
    }

    fun initBugly() {
        val context = applicationContext
        if (context != null) {
            CrashReport.a = context
            CrashHook.install()
            val hook = CrashHook.instance
            // The hook is added at most once even if initBugly runs again.
            synchronized(CrashState::class.java) {
                if (!CrashState.pendingRecords.contains(hook)) {
                    CrashState.pendingRecords.add(hook)
                }
            }

            synchronized(CrashState::class.java) {
                // The debug flag also acts as the initialized marker: a second call only logs and
                // skips all setup.
                if (CrashState.debugMode) {
                    com.google.firebase.a_2.m("[init] initial Multi-times, ignore this.")
                } else {
                    CrashState.debugMode = true
                    CrashState.anrEnabled = true
                    com.google.firebase.a_2.g = true
                    com.google.firebase.a_2.m("Bugly debug模式开启，请在发布时把isDebug关闭。 -- Running in debug model for 'isDebug' is enabled. Please disable it when you release.")
                    com.google.firebase.a_2.o("--------------------------------------------------------------------------------------------")
                    com.google.firebase.a_2.m("Bugly debug模式将有以下行为特性 -- The following list shows the behaviour of debug model: ")
                    com.google.firebase.a_2.m("[1] 输出详细的Bugly SDK的Log -- More detailed log of Bugly SDK will be output to logcat;")
                    com.google.firebase.a_2.m("[2] 每一条Crash都会被立即上报 -- Every crash caught by Bugly will be uploaded immediately.")
                    com.google.firebase.a_2.m("[3] 自定义日志将会在Logcat中输出 -- Custom log will be output to logcat.")
                    com.google.firebase.a_2.o("--------------------------------------------------------------------------------------------")
                    com.google.firebase.a_2.e("[init] Open debug mode of Bugly.")
                    com.google.firebase.a_2.b(" crash report start initializing...")
                    com.google.firebase.a_2.e("[init] Bugly start initializing...")
                    com.google.firebase.a_2.b(
                        "[init] Bugly complete version: v%s",
                        "4.1.9"
                    )
                    val ctx = ContextUtil.getContext(context)
                    val strategy = StrategyManager.getInstance(ctx)
                    strategy.initialize()
                    EnvironmentInfo.init(ctx)
                    // The same pending module list is shared by the module manager and scheduler,
                    // so both see modules added later.
                    val managerModules = CrashState.pendingRecords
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
                    // When the remote strategy disables this SDK, reporting is turned off and no
                    // module is initialized.
                    if (disabledSdks != null && disabledSdks.contains("bugly")) {
                        CrashState.enabled = false
                    } else {
                        strategy.appId = "YOUR_BUGLY_APP_ID"
                        strategy.saveValue("APP_ID", "YOUR_BUGLY_APP_ID")
                        com.google.firebase.a_2.b("[param] Set APP ID:%s", "YOUR_BUGLY_APP_ID")
                        var i = 0
                        // Each module is started on its own; an exception from one is caught so
                        // the rest still initialize.
                        while (i < CrashState.pendingRecords.size) {
                            try {
                                if (moduleFilter.isEnabled((CrashState.pendingRecords[i] as Module).id)) {
                                    (CrashState.pendingRecords[i] as Module).init(ctx)
                                }
                            } catch (e: Throwable) {
                                if (!com.google.firebase.a_2.c(e)) {
                                    e.printStackTrace()
                                }
                            }
                            i++
                        }
                        ReportTrigger.start(ctx)
                        val scheduler = ReportScheduler.getInstance()
                        // The start task is posted to the scheduler's handler, so it runs after
                        // this method returns rather than inline.
                        scheduler.handler.post(ReportScheduler.StartTask(scheduler), 0L)
                        com.google.firebase.a_2.e("[init] Bugly initialization finished.")
                    }
                }
            }
        }
        // Runs even when the application context was null or initialization was skipped.
        CrashReport.a(AppPreferences.getInstance().userId.toString())
    }
}
