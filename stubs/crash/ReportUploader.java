// Stand-in for the crash reporter's internals (Bugly's init modules, which the served crashreport AAR keeps private): crash reports stay on the device, nothing is uploaded.
package crash;

import android.content.Context;

import java.io.File;

import crashmodule.CrashHook;

/** "Uploads" recorded crashes by moving them to files/crash/uploaded: no network is used. */
public final class ReportUploader {
    public static ReportUploader instance;
    private final Context context;

    public ReportUploader(Context context) {
        this.context = context;
    }

    public synchronized int uploadPending() {
        File uploaded = new File(context.getFilesDir(), "crash/uploaded");
        uploaded.mkdirs();
        File[] reports = CrashHook.pendingDir(context).listFiles();
        int count = 0;
        if (reports != null) {
            for (File report : reports) {
                if (report.renameTo(new File(uploaded, report.getName()))) {
                    count++;
                }
            }
        }
        return count;
    }
}
