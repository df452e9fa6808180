/*
 * Drives the end of an unguided meditation session under Robolectric and checks what it leaves
 * behind: a record on the test server, local lesson and usage records, and the report screen it
 * starts. Static helpers build the path to it: fiveMinuteSession goes straight to a running
 * session, deviceSelect and connectHeadband connect a device from Home, and sessionWithTheDevice
 * runs a session with that device past its sensor steps. idle advances the clock until the session
 * reaches its end. records() counts the server's rows for every user, so the tests compare counts
 * taken before and after rather than absolute numbers. The device managers live for the whole
 * process, so each test first clears them.
 */
package cn.allenex.flowtime.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import cn.allenex.ble.HeadbandManager;
import cn.allenex.ble.cushion.CushionManager;
import cn.allenex.flowtime.app.AppPreferences;
import kotlin.Unit;
import app.journey.ForYouFragment;
import cn.allenex.flowtime.ui.device.DeviceScreenSupport;
import app.report.ApiRequests;
import cn.allenex.flowtime.database.UserMeditationRecordDao;
import cn.allenex.flowtime.utils.HttpCommonRequestInterceptor;
import cn.allenex.flowtimezh.R;

/** The end of a session files its records with the server, keeps them and opens the report. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SessionFinishTest extends MeditationSupport {

    /** No device connected yet (the device managers are one per process, kept from test to test). */
    @Before
    public void noDeviceYet() {
        // Without clearing both, a device connected in one test would still be connected in the
        // next and change which screens its session shows.
        HeadbandManager.instance = null;
        CushionManager.instance = null;
    }

    static MeditationWithoutGuideActivity fiveMinuteSession() {
        // Called before any screen opens so that the session started below sees this media length.
        mediaLength(3000);
        UnguidePreSettingsActivity preSettings = UnguidedSessionTest.preSettings();
        // Picks the first duration in the list; the callers then idle 300_000 ms, which is five
        // minutes, to reach the session's end.
        tapItem(preSettings.findViewById(R.id.rv_time_list), 0);
        tap(preSettings, R.id.btn_start);
        MeditationWithoutGuideActivity session = next(preSettings);
        // The session's clock starts with this tap, so every later idle counts from here.
        tap(session, R.id.ppb_play_unguide);
        return session;
    }

    /** From Home, with Bluetooth granted by the host: the device icon opens the device choice. */
    static DeviceSelectActivity deviceSelect(ForYouFragment forYou) {
        DeviceScreenSupport.hostBluetooth(true);
        tap(forYou.requireActivity(), R.id.iv_device);
        return next(forYou.requireActivity());
    }

    /** From Home: device icon > headband > Connect; the headband connects and its card, which offers newer firmware, is left. */
    static DeviceSelectActivity connectHeadband(ForYouFragment forYou) {
        DeviceSelectActivity select = deviceSelect(forYou);
        // The lookup is scoped to the headband's card because the cushion's card also holds a
        // btn_connect.
        select.findViewById(R.id.card_headhand).findViewById(R.id.btn_connect).performClick();
        DeviceCardConnectActivity card = DeviceScreenSupport.connectCard(next(select));
        card.findViewById(R.id.device_connect_card_headband).findViewById(R.id.btn_connect).performClick();
        // waitFor polls until the manager reports a connection, which the session started later
        // depends on.
        DeviceScreenSupport.waitFor("the headband connected", () -> HeadbandManager.getInstance(card).isConnected());
        // The card offers the stand-in's newer firmware; the user leaves it for now.
        assertEquals(DeviceUpdateActivity.class.getName(), nextIntent(card).getComponent().getClassName());
        card.finish();
        return select;
    }

    /** From Home: a five-minute unguided session with the connected device, past its sensor check, run to its end. */
    static MeditationWithoutGuideActivity sessionWithTheDevice(ForYouFragment forYou) {
        // The same steps as fiveMinuteSession, but entered from Home's unguided tile and followed
        // by the device's sensor check.
        forYou.requireView().findViewById(R.id.rl_unguide).performClick();
        UnguidePreSettingsActivity preSettings = next(forYou.requireActivity());
        tapItem(preSettings.findViewById(R.id.rv_time_list), 0);
        tap(preSettings, R.id.btn_start);
        MeditationWithoutGuideActivity session = next(preSettings);
        tap(session, R.id.ppb_play_unguide);
        // Six seconds lets the sensor check reach its Next step before it is tapped; the 300_000
        // ms idle after Start then runs the five minutes to the end.
        idle(6000);
        tap(session, R.id.tv_sensor_next);
        tap(session, R.id.tv_sensor_start);
        idle(300_000);
        return session;
    }

    /** The meditation records the stand-in keeps (of every user of this class's server). */
    static int records() {
        // Counts rows of every user, so only the difference between two counts says what one test
        // added.
        return backend.rows("records", null).size();
    }

    @Test
    public void finishedSessionIsSavedUploadedAndItsReportOpens() throws Exception {
        int before = records();
        MeditationWithoutGuideActivity session = fiveMinuteSession();
        idle(300_000);
        // nextIntent reads the intent the session started without launching the activity.
        Intent report = nextIntent(session);
        assertNotNull(report);
        assertEquals(DataActivity.class.getName(), report.getComponent().getClassName());
        int user = AppPreferences.getInstance().getUserId();
        assertEquals(before + 1, records());
        assertFalse("lesson record kept", new UserMeditationRecordDao(session).meditationRecordDao.queryForAll().isEmpty());
        assertFalse("usage record kept", ApiRequests.usageRecordDao.getByUser(user).isEmpty());
        // getIntExtra falls back to 0 when the extra is absent, so a positive value shows the
        // record got an id.
        assertTrue(report.getIntExtra("recordId", 0) > 0);
        assertTrue(session.isFinishing());
    }

    @Test
    public void withTheHeadbandTheCloudReportIsFiledWithTheRecord() {
        mediaLength(3000);
        // The headband connected from Home: device icon > headband > Connect (the host grants Bluetooth).
        ForYouFragment forYou = home();
        // Kept because the Statistics tab is read on this activity after the session's screens
        // have come and gone.
        android.app.Activity main = forYou.requireActivity();
        connectHeadband(forYou);
        MeditationWithoutGuideActivity session = sessionWithTheDevice(forYou);
        Intent report = nextIntent(session);
        assertNotNull(report);
        // The session id travels as the "fileName" extra and is then searched for in both the
        // sessions rows and the records rows.
        String sessionId = report.getStringExtra("fileName");
        assertNotNull(sessionId);
        assertTrue("report filed for " + sessionId, backend.rows("sessions", null).toString().contains(sessionId));
        assertTrue("record names the session", backend.rows("records", null).toString().contains(sessionId));
        // The session is filed with the connected headband, and so is its local record.
        assertEquals("Headband", report.getStringExtra("deviceType"));
        // get() throws if no filed session carries this SessionID; the next check follows its
        // Device field to a devices row whose Type is Headband.
        com.google.gson.JsonObject filed = backend.rows("sessions", null).stream().filter(row -> sessionId.equals(row.get("SessionID").getAsString())).findFirst().get();
        assertTrue(backend.rows("devices", null).stream().anyMatch(d -> d.get("ID").equals(filed.get("Device")) && "Headband".equals(d.get("Type").getAsString())));
        assertTrue(ApiRequests.usageRecordDao.getByUser(AppPreferences.getInstance().getUserId()).stream()
                .anyMatch(r -> sessionId.equals(r.getSessionId()) && "Headband".equals(r.getDeviceType())));

        // The Statistics tab's Brainwaves card: each band's share (%) of the session.
        ((android.view.ViewGroup) ((android.view.ViewGroup) main.findViewById(R.id.ctl_main)).getChildAt(0)).getChildAt(1).performClick();
        // The shares are filled in after the tab opens, so the loop below must wait for tv_alpha
        // to hold text.
        await("the brainwave shares", () -> !((android.widget.TextView) main.findViewById(R.id.tv_alpha)).getText().toString().isEmpty());
        for (int id : new int[]{R.id.tv_gamma, R.id.tv_beta, R.id.tv_alpha, R.id.tv_theta, R.id.tv_delta}) {
            int share = Integer.parseInt(((android.widget.TextView) main.findViewById(id)).getText().toString());
            assertTrue("band share " + share, share >= 0 && share <= 100);
        }

        // The report shows the session's own values (the analysis cloud's averages), its chart the session's curve.
        java.util.Map<String, Double> analysed = session.getCloudSession().getEnterAffectiveCloudManager().getReport();
        DataActivity shown = open(report);
        View values = shown.findViewById(R.id.data_content);
        await("the session's report", () -> String.valueOf(analysed.get("attention").intValue())
                .equals(SessionsScreenSupport.cardValue(values, R.id.card_value_attention)));
        assertEquals(String.valueOf(analysed.get("relaxation").intValue()), SessionsScreenSupport.cardValue(values, R.id.card_value_relaxation));
        assertEquals(String.valueOf(analysed.get("hr").intValue()), SessionsScreenSupport.cardValue(values, R.id.card_value_hr));
        int bands = 0;
        for (int id : new int[]{R.id.tv_value_1, R.id.tv_value_2, R.id.tv_value_3, R.id.tv_value_4, R.id.tv_value_5}) {
            bands += Integer.parseInt(((android.widget.TextView) values.findViewById(id)).getText().toString());
        }
        // The five shares shown must add up to exactly 100, so their rounding has to balance, for
        // example 30+20+25+10+15.
        assertEquals("brainwave shares", 100, bands);
        savePng(shown, "session_headband_report");
        View coherence = values.findViewById(R.id.card_coherence_chart).findViewById(R.id.line_coherence);
        assertNotNull("coherence chart data", ((com.github.mikephil.charting.charts.Chart<?>) coherence).getData());
        // Its coherence time: the flagged windows' time over the session's (the record's times are the host's clock).
        String coherent = ((android.widget.TextView) values.findViewById(R.id.card_coherence_chart).findViewById(R.id.tv_sub_title)).getText().toString();
        // The pattern needs a first digit from 1 to 9, so a session with 0% coherence fails here.
        assertTrue(coherent, coherent.matches("Coherent for [1-9][0-9]*% of the session"));
        // The relaxation card opens its chart: on the Session page, this session's relaxation curve.
        shown.getDataFragment().getView().findViewById(R.id.card_value_relaxation).performClick();
        ChartRelaxationActivity chart = next(shown);
        View curve = chart.findViewById(R.id.chart_session_common).findViewById(R.id.chart);
        // More than 100 entries shows that the curve holds the session's samples, not an empty or
        // one-point chart.
        await("the session's relaxation curve", () -> ((com.github.mikephil.charting.charts.Chart<?>) curve).getData() != null
                && ((com.github.mikephil.charting.charts.Chart<?>) curve).getData().getEntryCount() > 100);
        savePng(chart, "session_headband_chart");
    }

    @Test
    public void withTheCushionTheReportShowsItsHeartBreathingAndStress() {
        mediaLength(3000);
        // The cushion connected from Home: device icon > cushion > it is on (the host grants Bluetooth).
        ForYouFragment forYou = home();
        DeviceSelectActivity select = deviceSelect(forYou);
        // The cushion goes through a turn-on screen and a status screen rather than the headband's
        // connect card.
        select.findViewById(R.id.card_cushion).findViewById(R.id.btn_connect).performClick();
        DeviceCushionTurnOnActivity turnOn = next(select);
        tap(turnOn, R.id.btn_cushion_on);
        DeviceCushionStatusActivity status = next(turnOn);
        DeviceScreenSupport.waitFor("the cushion connected", () -> CushionManager.getInstance(status).isConnected());
        // Finishing the status screen leaves Home's activity for sessionWithTheDevice to start
        // from.
        status.finish();
        MeditationWithoutGuideActivity session = sessionWithTheDevice(forYou);
        Intent report = nextIntent(session);
        assertEquals("Cushion", report.getStringExtra("deviceType"));

        // Its report: the heart rate, respiratory rate and stress the analysis filed for the session's BCG.
        String sessionId = report.getStringExtra("fileName");
        // Report rows are keyed by session_id, and get() fails the test if none was filed; heart
        // rate and breathing come from biodata.pepr, and stress from
        // affective.pressure.pressure_avg.
        com.google.gson.JsonObject data = backend.rows("reports", null).stream()
                .filter(row -> sessionId.equals(row.get("session_id").getAsString())).findFirst().get().getAsJsonObject("data");
        com.google.gson.JsonObject pepr = data.getAsJsonObject("biodata").getAsJsonObject("pepr");
        double pressure = data.getAsJsonObject("affective").getAsJsonObject("pressure").get("pressure_avg").getAsDouble();
        DataActivity shown = open(report);
        View values = shown.findViewById(R.id.data_content);
        // The int cast truncates, so an hr_avg of 71.6 must show as "71".
        await("the session's report", () -> String.valueOf((int) pepr.get("hr_avg").getAsDouble())
                .equals(SessionsScreenSupport.cardValue(values, R.id.card_value_hr)));
        // Lays the window out at a fixed size so that the card widths and heights checked below
        // are not zero.
        SessionsScreenSupport.layOut(shown.getWindow().getDecorView());
        int breaths = (int) pepr.get("rr_avg").getAsDouble();
        assertTrue("breaths " + breaths, breaths > 0);
        assertEquals(String.valueOf(breaths), SessionsScreenSupport.cardValue(values, R.id.card_value_rr));
        // The stress card shows the fragment's label for the average pressure, not the number
        // itself.
        assertEquals(shown.getDataFragment().pressureLevelLabel(pressure), SessionsScreenSupport.cardValue(values, R.id.card_value_stress));
        for (int id : new int[]{R.id.card_value_hr, R.id.card_value_rr, R.id.card_value_stress}) {
            View card = values.findViewById(id);
            assertTrue(card.isShown() && card.getWidth() > 0 && card.getHeight() > 0);
        }
        savePng(shown, "session_cushion_report");
    }

    @Test
    public void leavingBeforeAMinuteSavesNothing() {
        int before = records();
        MeditationWithoutGuideActivity session = fiveMinuteSession();
        // Twenty seconds is under the one-minute minimum, so the back press asks before it ends
        // the session.
        idle(20_000);
        session.onBackPressed();
        View exit = session.findViewById(R.id.exit_view);
        assertEquals(View.VISIBLE, exit.getVisibility());
        assertNotNull(findText(exit, "Sessions shorter than 1 minute are not saved. End now?"));
        tapText(exit, session.getString(R.string.ok));
        assertTrue(session.isFinishing());
        // Confirming ends the session without starting a report and without filing a record.
        assertNull(shadowOf(session).getNextStartedActivity());
        assertEquals(before, records());
    }

    @Test
    public void withoutNetworkTheErrorShowsAndTheScreenStays() {
        int before = records();
        MeditationWithoutGuideActivity session = fiveMinuteSession();
        // Saved so that the finally block restores it; if it were left changed, later tests would
        // send their requests to an unreachable server.
        String server = System.getProperty(HttpCommonRequestInterceptor.BASE_URL_PROPERTY);
        // Points requests at an address they cannot reach, so the upload at the session's end
        // fails and a toast appears.
        System.setProperty(HttpCommonRequestInterceptor.BASE_URL_PROPERTY, "http://127.0.0.1:9");
        try {
            idle(300_000);
            await("the error", () -> ShadowToast.getLatestToast() != null);
        } finally {
            System.setProperty(HttpCommonRequestInterceptor.BASE_URL_PROPERTY, server);
        }
        System.out.println("shown: " + ShadowToast.getTextOfLatestToast());
        // After the failure no report is started, the session screen stays open and the server
        // gains no row.
        assertNull(nextIntent(session));
        assertFalse(session.isFinishing());
        assertEquals(before, records());
    }
}
