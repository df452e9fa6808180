/*
 * Drives the Me tab as a user would and checks where each row leads. openMeTab clears the
 * preferences, signs in with a new number, starts the program through the launcher and selects the
 * third tab. Each test then taps rows and reads the intent that Robolectric recorded as the
 * activity's next started screen. tapRow joins the tap to that read, so every assertion looks only
 * at what its own tap started. Rows are checked by target class, by the url and title extras
 * handed to the web screen, by the mail and store intents, and by the analytics events they
 * recorded.
 */
package app.journey;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.List;

import analytics.AnalyticsRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.allenex.flowtime.ScreenSupport;
import cn.allenex.flowtime.app.AppPreferences;
import cn.allenex.flowtime.ui.activity.DataManagerActivity;
import cn.allenex.flowtime.ui.activity.DeviceSelectActivity;
import cn.allenex.flowtime.ui.activity.MainActivity;
import cn.allenex.flowtime.ui.activity.MeditationTimeSettingActivity;
import cn.allenex.flowtime.ui.activity.RedeemActivity;
import cn.allenex.flowtime.ui.activity.ReminderActivity;
import cn.allenex.flowtime.ui.activity.WebActivity;
import cn.allenex.flowtimezh.R;

/**
 * The Me tab's rows and its help and legal pages: each row that a user taps
 * opens what its Me*ClickListener case says.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeTabRowsTest extends ScreenSupport {

    /** Signs in, starts the program and taps the tab bar's third tab (Me). */
    static MainActivity openMeTab(String name) {
        // Clearing first keeps a previous test's sign-in, user id or tap state from changing where
        // the launcher routes or what the tab shows.
        AppPreferences.getInstance().getEditor().clear().commit();
        // The last digits are System.nanoTime() modulo 10000, so a clock ending in 123456 gives
        // 3456; each run most likely signs in as a user with no history.
        signIn("+44700901" + System.nanoTime() % 10000);
        MainActivity main = launch();
        idle(1000);
        // The tab bar's first child holds one view per tab, so child index 2 is the third tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.ctl_main)).getChildAt(0);
        // performClick runs the tab's listener with no touch, and idle(500) lets the switch finish
        // before the screenshot is drawn.
        tabs.getChildAt(2).performClick();
        idle(500);
        savePng(main, name);
        return main;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees only what the
     * current tap started. A row that starts nothing fails with its resource entry name.
     */
    private static Intent tapRow(MainActivity main, int id) {
        tap(main, id);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull("the row " + main.getResources().getResourceEntryName(id) + " opened nothing", next);
        return next;
    }

    @Test
    public void everyRowOpensWhatItsListenerSays() {
        MainActivity main = openMeTab("me-tab");
        // Each pair holds a row id and the activity its tap must start. They are compared by class
        // name because the intent's component carries only the name.
        Object[][] screens = {
                {R.id.item_redeem, RedeemActivity.class},
                {R.id.item_reminder, ReminderActivity.class},
                {R.id.item_end_sound, MeditationTimeSettingActivity.class},
                {R.id.item_data_manager, DataManagerActivity.class},
                // No headband or cushion was ever connected: both open the device choice.
                {R.id.item_flowtime_headhand, DeviceSelectActivity.class},
                {R.id.card_device_status, DeviceSelectActivity.class},
        };
        // Casting row[0] to Integer unboxes the resource id that the array stored as an Object.
        for (Object[] row : screens) {
            assertEquals(((Class<?>) row[1]).getName(), tapRow(main, (Integer) row[0]).getComponent().getClassName());
        }
        // Each pair holds a row's id name and the url it must pass. The terms and privacy urls are
        // read from AppPreferences at run time, so they follow whatever the preferences hold.
        String[][] pages = {
                {"item_help", "https://help-center.example/"},
                {"item_terms_of_service", AppPreferences.getInstance().getTermsOfUse()},
                {"item_privacy", AppPreferences.getInstance().getPrivacyUrl()},
                // The remote config's pages on the stand-in.
                {"item_data_collect", backend.url() + "/pages/user_data_list"},
                {"item_data_share", backend.url() + "/pages/sdk_info_list"},
                // No Facebook app on the device: its web page.
                {"item_follow_us", "https://www.facebook.com/examplepage"},
        };
        for (String[] page : pages) {
            // The view id is looked up by its entry name within the app's own package.
            Intent web = tapRow(main, main.getResources().getIdentifier(page[0], "id", main.getPackageName()));
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            // The row's name is the message, so a failure says which row sent the wrong url.
            assertEquals(page[0], page[1], web.getStringExtra("url"));
            assertTrue(page[0] + " has no title", web.getStringExtra("webTitle").length() > 0);
        }
        // The feedback row starts a chooser, and the mail intent itself travels inside
        // EXTRA_INTENT.
        Intent chooser = tapRow(main, R.id.item_feedback);
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"feedback@app.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The mail body must carry the signed-in user's id, which ties the message to that
        // account.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("UserId:" + AppPreferences.getInstance().getUserId()));
        // The rating row opens the store through the market: scheme and names the package as the
        // id parameter.
        assertTrue(tapRow(main, R.id.item_rate_app).getDataString().startsWith("market://details?id="));
        // The rows' events reached the analytics stand-in.
        List<AnalyticsRecorder.Event> events = AnalyticsRecorder.events();
        for (String[] event : new String[][]{{"502", "Me Redeem"}, {"503", "Me Reminder"}, {"508", "Me Help Center"},
                {"509", "Me Terms of Service"}, {"510", "Me Privacy"}, {"513", "Me End sound"}, {"516", "Data Manager"}}) {
            // contains compares by Event.equals, so each expected event is built with its code,
            // its name and null as the third argument.
            assertTrue(event[1], events.contains(new AnalyticsRecorder.Event(event[0], event[1], null)));
        }
    }

    /** The version row: five quick taps show the user id, ten more open the device choice. */
    @Test
    public void quickTapsOnTheVersionRowShowTheUserIdThenOpenTheDeviceChoice() {
        MainActivity main = openMeTab("me-tab-version");
        // After five taps the user id row becomes visible, and the assertNull shows that no screen
        // was started yet.
        for (int i = 0; i < 5; i++) tap(main, R.id.ll_version_info);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_user_id).getVisibility());
        assertNull(shadowOf(main).getNextStartedActivity());
        // The device choice opens only after fifteen taps in all.
        for (int i = 0; i < 10; i++) tap(main, R.id.ll_version_info);
        assertEquals(DeviceSelectActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The help row's page opens in the app's web screen with its title. */
    @Test
    public void helpPageLoadsInTheWebScreen() {
        MainActivity main = openMeTab("me-tab-help");
        // open builds the WebActivity from the same intent the row started, so it runs with that
        // intent's url and title extras.
        WebActivity web = open(tapRow(main, R.id.item_help));
        WebView view = web.findViewById(R.id.web_view);
        // The shadow keeps the last url handed to the WebView, which shows the screen loaded the
        // extra rather than only receiving it.
        assertEquals("https://help-center.example/", shadowOf(view).getLastLoadedUrl());
        assertEquals(main.getString(R.string.web_title_help_center),
                ((TextView) web.findViewById(R.id.tv_web_title)).getText().toString());
    }
}
