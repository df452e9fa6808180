// Stand-in for the crash reporter's internals (Bugly's init modules, which the served crashreport AAR keeps private): crash reports stay on the device, nothing is uploaded.
package crash;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.List;

/** Runs the reporter's work on its own thread. */
public final class ReportScheduler {
    public static ReportScheduler instance;
    public final Context context;
    public final List modules;
    public final TaskHandler handler;

    public ReportScheduler(Context context, List modules) {
        this.context = context;
        this.modules = modules;
        HandlerThread thread = new HandlerThread("crash-report");
        thread.start();
        this.handler = new TaskHandler(new Handler(thread.getLooper()));
    }

    public static ReportScheduler getInstance() {
        return instance;
    }

    public static final class TaskHandler {
        private final Handler handler;

        TaskHandler(Handler handler) {
            this.handler = handler;
        }

        public boolean post(Runnable task, long delayMillis) {
            return handler.postDelayed(task, delayMillis);
        }
    }

    /** First task after start: hands the crashes recorded in earlier runs to the uploader. */
    public static final class StartTask implements Runnable {
        private final ReportScheduler scheduler;

        public StartTask(ReportScheduler scheduler) {
            this.scheduler = scheduler;
        }

        @Override
        public void run() {
            ReportUploader uploader = ReportUploader.instance;
            if (uploader != null) {
                uploader.uploadPending();
            }
        }
    }
}
