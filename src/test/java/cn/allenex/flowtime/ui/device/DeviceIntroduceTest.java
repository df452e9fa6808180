package cn.allenex.flowtime.ui.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import analytics.AnalyticsRecorder;
import cn.allenex.flowtime.app.AppPreferences;
import cn.allenex.flowtime.ui.activity.DeviceCushionIntroduceActivity;
import cn.allenex.flowtime.ui.activity.DeviceCushionPermissionActivity;
import cn.allenex.flowtime.ui.activity.DeviceIntroduceActivity;
import cn.allenex.flowtime.ui.activity.DevicePermissionActivity;
import cn.allenex.flowtime.ui.activity.DeviceSelectActivity;
import cn.allenex.flowtime.ui.activity.MainActivity;
import cn.allenex.flowtime.ui.activity.WebActivity;
import cn.allenex.flowtimezh.R;

/** The device introductions and their where-to-buy page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceIntroduceTest extends DeviceScreenSupport {

    @Test
    public void noDeviceYetOpensTheIntroductionAndItsStore() {
        // The sign-in number gets a suffix from 0 to 9999 taken from nanoTime.
        signIn("+44700925" + System.nanoTime() % 10000);
        MainActivity main = launch();
        idle(3000);
        tap(main, R.id.iv_device);
        DeviceSelectActivity select = next(main);
        // "Learn more": each card opens its device's introduction from the remote config.
        tapIn(select, R.id.card_headhand, R.id.rl_learn_more);
        // The headband's link comes from a preference, while the cushion's is the test backend's
        // intro page.
        assertEquals(AppPreferences.getInstance().getFlowtimeHeadbandIntroUrl(), nextIntent(select).getStringExtra("url"));
        tapIn(select, R.id.card_cushion, R.id.rl_learn_more);
        assertEquals(backend.url() + "/pages/flowtime_cushion_intro", nextIntent(select).getStringExtra("url"));
        tap(select, R.id.btn_no_device);
        DeviceIntroduceActivity intro = next(select);
        savePng(intro, "device_introduce");
        android.view.View close = intro.findViewById(R.id.iv_back);
        assertTrue(close.isShown() && close.getWidth() > 0 && close.getParent() == intro.findViewById(R.id.rl_title_bg));
        String store = AppPreferences.getInstance().getFlowtimeIntroSalesStore();
        assertFalse(store.isEmpty());
        AnalyticsRecorder.clear();
        tap(intro, R.id.btn_top_button);
        assertTrue(AnalyticsRecorder.events().stream().anyMatch(e -> e.getId().equals("4402")));
        WebActivity web = next(intro);
        // Checks both the extra handed to WebActivity and the URL its web view actually loaded.
        assertEquals("https://www." + store, web.getIntent().getStringExtra("url"));
        WebView page = findWebView(web);
        assertEquals("https://www." + store, shadowOf(page).getLastLoadedUrl());

        // Connecting from the introduction is reported as such.
        AnalyticsRecorder.clear();
        // The introduction is still usable after starting the web page, so its second button can
        // be tapped directly.
        tap(intro, R.id.tv_bottom_button);
        assertEquals(DevicePermissionActivity.class.getName(), nextIntent(intro).getComponent().getClassName());
        assertTrue(AnalyticsRecorder.events().stream().anyMatch(e -> e.getId().equals("4401")));
    }

    @Test
    public void cushionIntroductionOpensTheSameStore() {
        // The cushion introduction is opened directly, with no sign-in, and uses the same store
        // preference as the headband's.
        DeviceCushionIntroduceActivity intro = open(new Intent(RuntimeEnvironment.getApplication(), DeviceCushionIntroduceActivity.class));
        AnalyticsRecorder.clear();
        tap(intro, R.id.btn_top_button);
        assertTrue(AnalyticsRecorder.events().stream().anyMatch(e -> e.getId().equals("4402")));
        Intent web = nextIntent(intro);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www." + AppPreferences.getInstance().getFlowtimeIntroSalesStore(), web.getStringExtra("url"));
        AnalyticsRecorder.clear();
        tap(intro, R.id.tv_bottom_button);
        assertEquals(DeviceCushionPermissionActivity.class.getName(), nextIntent(intro).getComponent().getClassName());
        assertTrue(AnalyticsRecorder.events().stream().anyMatch(e -> e.getId().equals("4401")));
    }

    private static WebView findWebView(WebActivity web) {
        // Searches the window's view tree breadth-first with a queue and returns the first WebView
        // found; if there is none, it throws AssertionError so the test fails.
        java.util.ArrayDeque<android.view.View> views = new java.util.ArrayDeque<>();
        views.add(web.getWindow().getDecorView());
        while (!views.isEmpty()) {
            android.view.View view = views.poll();
            if (view instanceof WebView) return (WebView) view;
            if (view instanceof android.view.ViewGroup) {
                android.view.ViewGroup group = (android.view.ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) views.add(group.getChildAt(i));
            }
        }
        throw new AssertionError("no web view");
    }
}
