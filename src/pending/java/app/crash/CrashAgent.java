/*
 * Builds the crash-reporting parts from one application context and wires them together: a report
 * store, an uploader that works from that store, a native crash handler and a session manager. The
 * native handler and the session manager are kept in static fields shared by the process. Each is
 * created only while its field is still null, so a later agent reuses the existing object,
 * together with the listener and store it was first built with. The strategy manager is handed the
 * native handler after it exists.
 */
package app.crash;

import android.content.Context;

import com.tencent.bugly.crashreport.crash.jni.NativeCrashHandler;

public final class CrashAgent
{

    public final ReportDataStore reportManager;
    public final ReportUploader reportSender;
    public final NativeCrashHandler crashHandler;
    public final SessionManager sessionManager;
    public final Context context;
    public int hashSeed;
    public static CrashAgent instance = null;
    public static boolean enabled = true;
    public static int sdkVersion;

    public CrashAgent(Context context1, CrashListener crashlistener)
    {
        hashSeed = 31;
        // sdkVersion is static, so building any agent sets it again for every reader of that
        // field.
        sdkVersion = 1004;
        context = ContextUtil.getAppContext(context1);
        CoreManager coremanager = CoreManager.getInstance();
        AppInfoCache appinfo = AppInfoCache.getInstance();
        LogUtil.init();
        reportManager = new ReportDataStore(context, appinfo, coremanager);
        StrategyManager strategymanager = StrategyManager.getInstance(context);
        reportSender = new ReportUploader(context, reportManager, coremanager, strategymanager);
        NativeCrashHandler nativecrashhandler;
        // Locking on the handler class stops two agents built at the same time from both creating
        // a handler.
        synchronized(NativeCrashHandler.class)
        {
            if(NativeCrashHandler.j == null)
                NativeCrashHandler.j = new NativeCrashHandler(context, strategymanager, reportManager, crashlistener);
            nativecrashhandler = NativeCrashHandler.j;
        }
        crashHandler = nativecrashhandler;
        strategymanager.nativeCrashHandler = crashHandler;
        if(SessionManager.instance == null)
            SessionManager.instance = new SessionManager(context, strategymanager, crashlistener, reportManager);
        sessionManager = SessionManager.instance;
    }

    public static synchronized CrashAgent getInstance()
    {
        // Returns whatever is stored in the static instance field. The constructor does not set
        // that field, so this stays null until something assigns it.
        return instance;
    }
}
