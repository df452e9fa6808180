/*
 * A base for tests of the report and sessions screens: each test signs in a new user, seeds the
 * test server over HTTP with that user's earlier device sessions, and opens screens with the taps
 * a user would make. postSession files three linked things under one session id: the hardware
 * session, the analysis report saved straight through backend.saveReport, and a meditation record
 * whose Sessions array names that id. The screen helpers measure views at a fixed 1080x1920 and
 * idle the main looper, because Robolectric lays nothing out by itself. call sends the token
 * stored at sign-in, so it works only after signInFreshUser has run.
 */
package cn.allenex.flowtime.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.List;
import java.util.UUID;

import app.journey.TrendFragment;
import app.report.ApiRequests;
import cn.allenex.flowtime.ScreenSupport;
import cn.allenex.flowtime.app.AppPreferences;
import cn.allenex.flowtime.database.ACSessionDao;
import cn.allenex.flowtime.database.StatisticsDao;
import cn.allenex.flowtime.database.UsageRecordDao;
import cn.allenex.flowtime.database.UserMeditationRecordDao;
import cn.allenex.flowtime.database.model.StatisticsModel;
import cn.allenex.flowtime.database.model.UsageRecordModel;
import cn.allenex.flowtimezh.R;

/**
 * A signed-in user whose device's earlier sessions are on the stand-in (the headband's session, the
 * analysis side's report and the meditation record, posted here), and the screens on the way to
 * them: the program's start, the Statistics tab, the sessions list and a session's report.
 */
public abstract class SessionsScreenSupport extends ScreenSupport {
    /**
     * The server's ID for the signed-in user, set before each test and used by records() and by
     * saveReport.
     */
    protected int userId;

    /** A fresh install signed in as a new user (the app's record sync is a singleton). */
    @Before
    public void signInFreshUser() throws IOException {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // These DAOs sit in static fields, so they are rebuilt on the current test's Application
        // instead of keeping one from an earlier test.
        ApiRequests.usageRecordDao = new UsageRecordDao(app);
        ApiRequests.acSessionDao = new ACSessionDao(app);
        ApiRequests.meditationRecordDao = new UserMeditationRecordDao(app);
        // nanoTime modulo 10000 gives a suffix from 0 to 9999, so successive tests almost always
        // sign in with a new number.
        signIn("+44700915" + System.nanoTime() % 10000);
        // Takes the first user in the list the server returns for this token and reads its ID.
        userId = call("GET", "/v1/user/user", null).getAsJsonArray().get(0).getAsJsonObject().get("ID").getAsInt();
        // What the sign-in screens store besides the token.
        AppPreferences.getInstance().getEditor().putInt("userId", userId).apply();
    }

    // ---- the screens on the way ----

    protected SessionsListActivity openSessionsList() {
        MainActivity main = launch();
        // The records and, for those of a device's session, their reports (which the report screen reads).
        await("sessions synced", () -> !records().isEmpty() && records().stream().allMatch(r -> r.getSessionId() == null || r.getReportJson() != null));
        // Index 1 is the Statistics tab, whose fragment holds the sessions link.
        tapTab(main, 1);
        shownTab(main).getView().findViewById(R.id.tv_trend_sessions).performClick();
        return next(main);
    }

    protected DataActivity openFirstReport() {
        return openRow(openSessionsList(), 0);
    }

    protected static DataActivity openRow(SessionsListActivity list, int position) {
        RecyclerView rows = list.findViewById(R.id.rv_session_list);
        // A RecyclerView binds no rows before layout, so without this
        // findViewHolderForAdapterPosition would return null.
        layOut(rows);
        rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_bg).performClick();
        return next(list);
    }

    protected static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        // Idling the looper runs the callbacks that layout posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void tapTab(MainActivity main, int index) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.ctl_main)).getChildAt(0);
        tabs.getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Fragment shownTab(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Tabs are hidden, not removed, so the visible one is the fragment in fl_content that
            // is not hidden.
            if (fragment.getId() == R.id.fl_content && !fragment.isHidden()) return fragment;
        }
        throw new AssertionError("no tab shown");
    }

    protected static String cardValue(View root, int cardId) {
        return ((TextView) root.findViewById(cardId).findViewById(R.id.tv_value)).getText().toString();
    }

    protected List<UsageRecordModel> records() {
        return new UsageRecordDao(RuntimeEnvironment.getApplication()).getByUser(userId);
    }

    // ---- the device's earlier sessions, as the server keeps them ----

    /**
     * One session DAYS_AGO days back: the headband's session (hardware/ac_report), its report as
     * the analysis side deposits it (computed from the samples) and the meditation record that
     * names it (data/user_meditation_record).
     */
    protected void postSession(int daysAgo, int minutes, double[] attention, int[] heartRate) throws IOException {
        double[] relaxation = new double[attention.length];
        // Relaxation mirrors attention, so an attention of 70 gives a relaxation of 30.
        for (int i = 0; i < attention.length; i++) relaxation[i] = 100 - attention[i];
        postSession(daysAgo, minutes, attention, relaxation, heartRate);
    }

    protected void postSession(int daysAgo, int minutes, double[] attention, double[] relaxation, int[] heartRate) throws IOException {
        // Defaults to 60 coherent seconds.
        postSession(daysAgo, minutes, attention, relaxation, heartRate, 60);
    }

    /** As above, with COHERENT_SECONDS of coherence in its report. */
    protected void postSession(int daysAgo, int minutes, double[] attention, double[] relaxation, int[] heartRate, int coherentSeconds) throws IOException {
        String sessionId = UUID.randomUUID().toString();
        // The session starts at 00:01 UTC on the day daysAgo before today, in epoch seconds.
        long start = LocalDate.now(ZoneOffset.UTC).minusDays(daysAgo).atTime(0, 1).toEpochSecond(ZoneOffset.UTC);
        JsonObject session = new JsonObject();
        session.addProperty("SessionID", sessionId);
        session.addProperty("MAC", "AA:BB:CC:DD:EE:01");
        session.addProperty("TS", start);
        // The record is posted last, so the session it names already has its report on the server.
        call("POST", "/v1/hardware/ac_report", session);
        backend.saveReport(userId, sessionId, report(attention, relaxation, heartRate, coherentSeconds));
        JsonObject record = new JsonObject();
        record.addProperty("Lesson", 3);
        record.addProperty("Category", 2);
        record.addProperty("Platform", 2);
        record.addProperty("StartTime", java.time.Instant.ofEpochSecond(start).toString());
        // minutes * 60L is computed as a long, so the end time cannot overflow int arithmetic.
        record.addProperty("EndTime", java.time.Instant.ofEpochSecond(start + minutes * 60L).toString());
        JsonArray sessions = new JsonArray();
        sessions.add(sessionId);
        record.add("Sessions", sessions);
        call("POST", "/v1/data/user_meditation_record", record);
    }

    /** A report of the analysis side: each measure's samples and their average. */
    private static JsonObject report(double[] attention, double[] relaxation, int[] heartRate, int coherentSeconds) {
        double[] pressure = new double[attention.length];
        for (int i = 0; i < attention.length; i++) {
            // Pressure is half of attention, so an attention of 80 gives a pressure of 40.
            pressure[i] = attention[i] / 2;
        }
        JsonObject affective = new JsonObject();
        affective.add("attention", measure("attention", attention));
        affective.add("relaxation", measure("relaxation", relaxation));
        affective.add("pressure", measure("pressure", pressure));
        affective.add("pleasure", measure("pleasure", new double[]{50}));
        // The samples {1, 0} average 0.5, while coherence_duration is set separately from them.
        JsonObject coherence = measure("coherence", new double[]{1, 0});
        coherence.addProperty("coherence_duration", coherentSeconds);
        coherence.add("coherence_flag", new Gson().toJsonTree(new int[]{1, 0}));
        affective.add("coherence", coherence);
        affective.add("arousal", JsonParser.parseString("{\"arousal_avg\":0,\"arousal_rec\":[]}"));
        double[] hr = new double[heartRate.length];
        for (int i = 0; i < hr.length; i++) hr[i] = heartRate[i];
        JsonObject hrV2 = measure("hr", hr);
        // getAsInt throws on an empty array, so heartRate needs at least one sample even though
        // measure would average an empty array to 0.
        hrV2.addProperty("hr_max", java.util.Arrays.stream(heartRate).max().getAsInt());
        hrV2.addProperty("hr_min", java.util.Arrays.stream(heartRate).min().getAsInt());
        JsonObject hrv = measure("hrv", new double[]{42.5, 47.5});
        hrV2.add("hrv_avg", hrv.get("hrv_avg"));
        hrV2.add("hrv_rec", hrv.get("hrv_rec"));
        JsonObject eeg = new JsonObject();
        String[] bands = {"alpha", "beta", "delta", "gamma", "theta"};
        // The five shares add up to 1.0, and each band's curve is two equal samples of its share.
        double[] shares = {0.3, 0.2, 0.25, 0.1, 0.15};
        for (int i = 0; i < bands.length; i++) {
            eeg.add("eeg_" + bands[i] + "_curve", new Gson().toJsonTree(new double[]{shares[i], shares[i]}));
        }
        JsonObject biodata = new JsonObject();
        biodata.add("eeg", eeg);
        biodata.add("hr-v2", hrV2);
        JsonObject data = new JsonObject();
        data.add("affective", affective);
        data.add("biodata", biodata);
        JsonObject report = new JsonObject();
        report.addProperty("code", 0);
        report.addProperty("msg", "ok");
        report.addProperty("report_version", "1");
        report.add("data", data);
        return report;
    }

    private static JsonObject measure(String name, double[] samples) {
        JsonObject out = new JsonObject();
        // orElse(0) makes an empty sample array average to 0 instead of throwing.
        out.addProperty(name + "_avg", java.util.Arrays.stream(samples).average().orElse(0));
        out.add(name + "_rec", new Gson().toJsonTree(samples));
        return out;
    }

    /** One request to the stand-in as the signed-in user. */
    protected static JsonElement call(String method, String path, JsonObject body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.url() + path).openConnection();
        connection.setRequestMethod(method);
        // The token is read at call time, so a request sent before sign-in carries none.
        connection.setRequestProperty("Authorization", AppPreferences.getInstance().getToken());
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        // Any status other than 200 fails the test and names the request; getInputStream would
        // throw on an error status anyway.
        assertEquals(method + " " + path, 200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
