/*
 * Shared setup for meditation screen tests, where each test starts as a fresh install with a newly
 * signed-in user on Home. freshInstall clears the singletons and rebinds the record-sync DAOs to
 * this test's application, so no state leaks from an earlier test. home signs in, launches the
 * app, hands the downloader's message flow back to the app side and waits for the for-you
 * fragment's view. tapItem, item, tapText and findText locate and tap views the way the screens
 * listen for them. connectHeadband brings the headband to connected before a session.
 */
package cn.allenex.flowtime.ui.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;

import app.bootstrap.AudioPlayer;
import app.journey.ForYouFragment;
import app.journey.HomeFragment;
import cn.allenex.ble.HeadbandManager;
import cn.allenex.flowtime.ScreenSupport;
import cn.allenex.flowtime.app.AppPreferences;

/** The meditation screens' tests: a fresh install signed in, Home reached from the launcher. */
abstract class MeditationSupport extends ScreenSupport {

    @Before
    public void freshInstall() {
        // Nulling the instances makes the next getInstance build fresh ones against this test's
        // application.
        AppPreferences.instance = null;
        HeadbandManager.instance = null;
        AudioPlayer.instance = null;
        // The app's record sync is a singleton too: its databases are this install's.
        android.app.Application install = org.robolectric.RuntimeEnvironment.getApplication();
        // Each test runs on a new application, so DAOs built for an earlier one would keep that
        // install's databases.
        app.report.ApiRequests.usageRecordDao = new cn.allenex.flowtime.database.UsageRecordDao(install);
        app.report.ApiRequests.acSessionDao = new cn.allenex.flowtime.database.ACSessionDao(install);
        app.report.ApiRequests.meditationRecordDao = new cn.allenex.flowtime.database.UserMeditationRecordDao(install);
    }

    /** The host's part: the device's media player knows every file's length (ms). */
    static void mediaLength(int millis) {
        // Every media source reports the same length; for example, mediaLength(3000) makes each
        // file play for 3000 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(millis, 0));
    }

    /** Signs a new user in, starts the program and waits for Home's for-you content. */
    static ForYouFragment home() {
        // The last four digits of nanoTime vary the phone number between sign-ins within one run.
        signIn("+44700904" + System.nanoTime() % 10000);
        MainActivity main = launch();
        // The host's part: one JVM plays both of the downloader's processes; the service launch()
        // made took their shared message flow, and the app's side (the gate) takes it back.
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        // A one-element array lets the polling lambda hand the fragment it finds back out.
        ForYouFragment[] forYou = new ForYouFragment[1];
        // Polls until a HomeFragment exists and its for-you child has a view; if several
        // HomeFragments are present, the last one scanned wins.
        await("for-you tab", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof HomeFragment) forYou[0] = ((HomeFragment) f).getForYouFragment();
            }
            return forYou[0] != null && forYou[0].getView() != null;
        });
        return forYou[0];
    }

    /** A finger tap on the list item at the position (what the lists' item-touch listeners read). */
    static void tapItem(RecyclerView list, int position) {
        View item = item(list, position);
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the item's centre, 50 ms apart, form the tap that the lists' touch
        // listeners detect; performClick would not reach them.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list's item view at the position, laid out. */
    static View item(RecyclerView list, int position) {
        // Measures at 1080 px wide and at most 1920 tall so the layout manager binds rows; a
        // position beyond that height has no view, and the assert fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        View item = list.getLayoutManager().findViewByPosition(position);
        assertNotNull("no item " + position, item);
        return item;
    }

    /** Taps the view under root that shows the text. */
    static void tapText(View root, String text) {
        View view = findText(root, text);
        assertNotNull("nothing shows " + text, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View findText(View root, String text) {
        // contentEquals compares the shown CharSequence with the text; the search is depth-first,
        // so the first match in child order is returned.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The headband paired on the device screens is on and in range: it connects. */
    static void connectHeadband(android.app.Activity screen) {
        HeadbandManager headband = HeadbandManager.getInstance(screen);
        // The four callbacks only return Unit, so success is observed by polling isConnected
        // below.
        headband.scanAndConnect(() -> kotlin.Unit.INSTANCE, e -> kotlin.Unit.INSTANCE, mac -> kotlin.Unit.INSTANCE,
                error -> kotlin.Unit.INSTANCE);
        // Polls up to 50 times at 100 ms, about five seconds, before the assert fails.
        for (int i = 0; i < 50 && !headband.isConnected(); i++) idle(100);
        org.junit.Assert.assertTrue(headband.isConnected());
    }
}
