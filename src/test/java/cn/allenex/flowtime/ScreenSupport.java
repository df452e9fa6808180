/*
 * Helpers that run the program screen by screen under Robolectric, on top of BackendTestSupport's
 * sign-in and server. launch binds the downloader's service, starts LaunchActivity and opens
 * whatever it routes to. next, nextIntent and open then follow each started intent, while tap,
 * fingerTap and idle move the main looper's clock forward. After every test, awaitRequests drains
 * the shared OkHttp dispatcher, so no request answers into a later test.
 */
package cn.allenex.flowtime;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.liulishuo.filedownloader.FileDownloadServiceProxy;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import cn.allenex.flowtime.mvp.BackendTestSupport;
import cn.allenex.flowtime.mvp.RetrofitHelper;
import cn.allenex.flowtime.ui.activity.LaunchActivity;
import okhttp3.Dispatcher;

/**
 * Runs the program as a user does: the launcher, then each screen that the last one opened, with
 * the host's part done here (the downloader's service binder, which a device runs in its own
 * process).
 */
public abstract class ScreenSupport extends BackendTestSupport {

    /** The host's part: FileDownloader's service runs in its own process on a device. */
    protected static void bindDownloaderService() {
        // The service is built and created here, and its binder is registered for its component
        // name. A bindService call from the downloader then gets that binder in the same process.
        Application app = RuntimeEnvironment.getApplication();
        FileDownloadService.SeparateProcessService service =
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                service.onBind(new Intent(app, FileDownloadService.SeparateProcessService.class)));
    }

    /**
     * Ends a screen test only when the requests that it started have answered and their results
     * have run on the main looper (quiet three times in a row), so that none of them lands in the
     * next test. A request still unanswered after 20 s is cancelled (and named), as the next
     * program would otherwise share it.
     */
    @After
    public void awaitRequests() throws InterruptedException {
        // This is the dispatcher of the client that the RetrofitHelper singleton hands the app, so
        // it sees every request the program made.
        Dispatcher calls = RetrofitHelper.getInstance(RuntimeEnvironment.getApplication()).getOkHttpClient().dispatcher();
        // quiet counts consecutive checks with no running call and drops back to 0 when one is
        // seen. A result run on the looper can start a new request.
        for (int quiet = 0; quiet < 3; ) {
            try {
                await("the test's requests", () -> calls.runningCallsCount() == 0);
            } catch (AssertionError unanswered) {
                calls.runningCalls().forEach(call -> System.err.println("cancelled, unanswered: " + call.request().url()));
                calls.cancelAll();
                break;
            }
            // Idling runs the answered requests' results on the main thread. The 50 ms sleep gives
            // any follow-up call time to reach the dispatcher before it is counted.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            quiet = calls.runningCallsCount() == 0 ? quiet + 1 : 0;
        }
        // A last idle runs whatever a cancelled or final call posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // The host's part: the downloader lets go of this test's service; the next program binds its own.
        FileDownloadServiceProxy.getImpl().unbindByContext(FileDownloadHelper.getAppContext());
    }

    /** Lets the clock run in steps of 100 ms for the given time. */
    protected static void idle(long millis) {
        // The loop rounds up to whole 100 ms steps. With 250 it runs three steps, or 300 ms, and
        // with 0 or less it runs none.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The next screen that the activity opens, waiting (clock running) up to 30 s; null if none. */
    protected static Intent nextIntent(Activity from) {
        // 300 tries of 100 ms each move the clock 30 s. The 10 ms real sleep per try gives
        // background threads about 3 s to answer.
        for (int i = 0; i < 300; i++) {
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null) return next;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the polling goes on, so the caller can still
                // see the interrupt.
                Thread.currentThread().interrupt();
            }
        }
        return null;
    }

    /** Starts the screen that an intent names, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) {
        try {
            // The cast is unchecked, so a mismatch between the intent's class and the caller's T
            // shows up as a ClassCastException where the result is used.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup takes the activity through create, start and resume to a visible screen, and
            // it passes the intent so the screen reads its extras.
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the screen that the activity starts next; fails if it starts none. */
    protected static <T extends Activity> T next(Activity from) {
        // Printing each route leaves the path of screens in the test output.
        Intent next = nextIntent(from);
        assertNotNull(from.getClass().getSimpleName() + " opened no screen", next);
        System.out.println(from.getClass().getSimpleName() + " opened " + next.getComponent().getClassName());
        return open(next);
    }

    /** The program's start: LaunchActivity as MAIN/LAUNCHER, then the screen that it routes to. */
    protected static <T extends Activity> T launch() {
        // The binder must be registered before the launcher runs, so that any download the first
        // screens start can bind.
        bindDownloaderService();
        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        return next(launcher);
    }

    /** Taps a view of the screen by its id. */
    protected static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        // A missing view fails with the id's entry name rather than a NullPointerException.
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        // Idling runs whatever the click posted to the main looper before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap on the screen at the middle of the view, which must be fully on screen with a size; a view over it takes the touch. */
    protected static void fingerTap(View view) {
        // Requesting layout and idling makes the sizes and positions read below current.
        view.getRootView().requestLayout();
        idle(300);
        Rect onScreen = new Rect();
        // A view clipped by even one row of pixels fails, because its visible height must equal
        // its full height.
        assertTrue(view + " shown with a size on screen", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0
                && view.getGlobalVisibleRect(onScreen) && onScreen.height() == view.getHeight());
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The middle is found in window coordinates. A view at (100, 200) sized 300x80 is tapped
        // at (250, 240).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Both events go to the root view, so ordinary hit-testing decides which view gets them.
        // The up event is stamped 50 ms after the down.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
    }

    /** Draws the screen at 1080x1920 to target/screens/NAME.png (needs @GraphicsMode(NATIVE)). */
    protected static File savePng(Activity activity, String name) {
        View root = activity.getWindow().getDecorView();
        // Measuring at exactly 1080x1920 fixes the image size, whatever display size Robolectric
        // reports.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // This creates target/screens when it is missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            // A write failure becomes an AssertionError, which fails the calling test.
            throw new AssertionError(e);
        }
        return file;
    }
}
