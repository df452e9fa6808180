// Stand-in for the crash reporter's internals (Bugly's init modules, which the served crashreport AAR keeps private): crash reports stay on the device, nothing is uploaded.
package crashmodule;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

import crash.Module;

/** The crash module: records every uncaught exception to a file, then passes it on. */
public final class CrashHook extends Module {
    public static final int MODULE_ID = 1004;
    public static volatile CrashHook instance;

    private CrashHook() {
        super(MODULE_ID);
    }

    public static synchronized void install() {
        if (instance == null) {
            instance = new CrashHook();
        }
    }

    public static File pendingDir(Context context) {
        File dir = new File(context.getFilesDir(), "crash/pending");
        dir.mkdirs();
        return dir;
    }

    @Override
    public void init(Context context) {
        final File dir = pendingDir(context);
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            File report = new File(dir, "crash-" + System.currentTimeMillis() + ".txt");
            try (PrintWriter out = new PrintWriter(new FileOutputStream(report))) {
                out.println("thread: " + thread.getName());
                throwable.printStackTrace(out);
            } catch (IOException ignored) {
                // the report is lost, the crash still goes on to the previous handler
            }
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }
}
