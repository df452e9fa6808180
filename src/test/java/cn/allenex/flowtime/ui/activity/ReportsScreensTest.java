/*
 * Robolectric screen tests for how past meditation sessions are reported: each test first seeds
 * the server through the inherited call and postSession helpers, then starts the app and waits
 * until the sessions have synced into the local records before tapping through the screens.
 * Seeding always happens before launch or openFirstReport, so the first sync already sees the
 * data; awaits then poll for the asynchronous outcome instead of assuming it is ready. Checks read
 * back both the views and the server, so local state, UI text and server rows are compared for the
 * same action. Helpers here build touch sequences (drag, stepper press) that performClick alone
 * cannot express, and savePng keeps a picture of each screen reached.
 */
package cn.allenex.flowtime.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import cn.allenex.flowtime.database.MeditationTagsDao;
import cn.allenex.flowtime.database.StatisticsDao;
import cn.allenex.flowtime.database.UsageRecordDao;
import cn.allenex.flowtime.database.UserMeditationRecordDao;
import cn.allenex.flowtime.database.model.StatisticsModel;
import cn.allenex.flowtime.database.model.UsageRecordModel;
import cn.allenex.flowtimezh.R;
import cn.allenex.uicomponentsdk.report.ReportAverageChartCard;
import com.github.mikephil.charting.charts.Chart;

/**
 * A device's earlier sessions are on the server (posted here as the device and the
 * analysis side left them); the program starts, syncs them and shows them on the Statistics tab,
 * the sessions list, the report and the diary.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportsScreensTest extends SessionsScreenSupport {
    /**
     * Drives one path from the Statistics tab through the sessions list, one session's report and
     * every chart it opens, then checks the streak counts the server sends. Each later step reuses
     * report, so its chart activities are finished before the next card is clicked.
     */
    @Test
    public void statisticsTabShowsTrendsOfTheSessionsAndOpensTheirReport() throws IOException {
        // The headband that recorded them, bound to the account.
        call("POST", "/v1/hardware/device", JsonParser.parseString("{\"Type\":\"Headband\",\"MAC\":\"AA:BB:CC:DD:EE:01\"}").getAsJsonObject());
        // Days back and minutes come first, then attention samples and heart-rate samples: today,
        // 10 minutes, attention 40 and 60, heart rate 60 and 64, as the report figures below
        // confirm.
        postSession(0, 10, new double[]{40, 60}, new int[]{60, 64});
        // Coherent 60 s today, 150 s and 300 s on the others: 1, 3 and 5 minutes.
        postSession(1, 20, new double[]{70, 80}, new double[]{30, 20}, new int[]{70, 72}, 150);
        postSession(4, 30, new double[]{20, 40}, new double[]{80, 60}, new int[]{80, 80}, 300);
        // Launched only after all three sessions are posted, so the startup sync fetches them; the
        // await then holds until all three local records exist.
        MainActivity main = launch();
        await("sessions synced", () -> records().size() == 3);
        // Tab index 1 is the Statistics tab, which shownTab must return as a TrendFragment.
        tapTab(main, 1);
        Fragment trend = shownTab(main);
        assertTrue(trend instanceof TrendFragment);
        // Month trend: days with 10, 20 and 30 minutes average 20; attention 50, 75 and 30 give 52.
        await("trends", () -> "20".equals(cardValue(trend.getView(), R.id.trend_meditation_time)));
        assertEquals("52", cardValue(trend.getView(), R.id.trend_attention));
        TextView cardTitle = trend.getView().findViewById(R.id.trend_attention).findViewById(R.id.tv_title);
        assertEquals("Attention", cardTitle.getText().toString());
        // The PNG is written after the values are checked, so the picture shows the settled cards.
        savePng(main, "reports_trend_tab");

        trend.getView().findViewById(R.id.tv_trend_sessions).performClick();
        // next yields the activity that the click started from main, here the sessions list.
        SessionsListActivity list = next(main);
        RecyclerView rows = list.findViewById(R.id.rv_session_list);
        // All three synced sessions must become rows, including the one four days back.
        assertEquals(3, rows.getAdapter().getItemCount());
        savePng(list, "reports_sessions_list");

        // Row 0 is today's session, which the attention of 50 below confirms.
        DataActivity report = openRow(list, 0);
        // Today's session: attention 40 and 60, heart rate 60 and 64.
        await("report", () -> "50".equals(cardValue(report.findViewById(R.id.data_content), R.id.card_value_attention)));
        // Heart rate is the mean of 60 and 64, giving 62; the duration line shows the 10 minutes
        // given to postSession.
        assertEquals("62", cardValue(report.findViewById(R.id.data_content), R.id.card_value_hr));
        assertEquals("10 min", ((TextView) report.findViewById(R.id.tv_total_duration)).getText().toString());
        savePng(report, "reports_session_report");
        // Its lesson is a guided one (lesson 3, by Alex): the card names the teacher and shows the like heart.
        View lessonCard = report.getDataFragment().getView();
        assertEquals("Guided by Alex", ((TextView) lessonCard.findViewById(R.id.tv_author)).getText().toString());
        View like = lessonCard.findViewById(R.id.rl_like);
        // isShown alone passes for a zero-size view, so the width and height checks make sure a
        // finger could reach the heart.
        assertTrue("the lesson's like heart", like.isShown() && like.getWidth() > 0 && like.getHeight() > 0);

        // The heart-rate card opens its full-screen chart: the last sessions' heart rates 62, 71, 80.
        report.getDataFragment().getView().findViewById(R.id.card_value_hr).performClick();
        ChartHrActivity chart = next(report);
        // The average card covers the latest sessions' heart rates 62, (70+72)/2 = 71 and
        // (80+80)/2 = 80, so their mean is 213/3 = 71.
        await("heart-rate chart", () -> ((ReportAverageChartCard) chart.findViewById(R.id.average_chart)).getAverage() == 71f);
        // Its session page: this session's heart-rate curve (60, 64).
        View curve = chart.findViewById(R.id.chart_session_common).findViewById(R.id.chart);
        // Two entries correspond to the two heart-rate samples posted for today's session.
        await("the session's curve", () -> ((Chart<?>) curve).getData() != null && ((Chart<?>) curve).getData().getEntryCount() == 2);
        savePng(chart, "reports_chart_hr");
        // The card's "Last 7 times" title, shown with its width, opens the page about them.
        TextView last7 = (TextView) ((ViewGroup) chart.findViewById(R.id.average_chart).findViewById(R.id.ll_title)).getChildAt(0);
        assertEquals("Last 7 times", last7.getText().toString());
        assertTrue(last7.isShown() && last7.getWidth() > 0);
        last7.performClick();
        // nextIntent only inspects the started intent, so the web page itself is never opened
        // here.
        assertEquals(WebActivity.class.getName(), nextIntent(chart).getComponent().getClassName());

        // The HRV card opens its chart, whose loading dialog closes once the records are in.
        chart.finish();
        // Counts dialogs that are still showing before the HRV chart opens; the await below passes
        // once the count returns to this baseline, meaning the loading dialog was dismissed.
        long dialogs = ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count();
        report.getDataFragment().getView().findViewById(R.id.card_value_hrv).performClick();
        ChartHrvActivity hrv = next(report);
        await("no loading over the HRV chart", () -> ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count() == dialogs);
        hrv.finish();
        // A headband's reports hold no respiratory rate or pressure, so their cards are not shown.
        assertFalse(report.getDataFragment().getView().findViewById(R.id.card_value_rr).isShown());
        // The brainwave card opens its chart: the "Last 7 times" card keeps its title and names each band it shows.
        report.getDataFragment().getView().findViewById(R.id.card_brainwave_rhythms).performClick();
        ChartBrainwaveActivity brainwave = next(report);
        View bands = brainwave.findViewById(R.id.average_chart);
        // Waits for chart data before laying out, since the band names only appear once the shares
        // are set.
        await("the bands' shares", () -> ((Chart<?>) bands.findViewById(R.id.chart)).getData() != null);
        // A layout pass gives the views real sizes so the width checks below mean something.
        layOut(brainwave.getWindow().getDecorView());
        TextView bandsTitle = (TextView) ((ViewGroup) bands.findViewById(R.id.ll_title)).getChildAt(0);
        assertEquals("Last 7 times", bandsTitle.getText().toString());
        for (String band : new String[]{"Gamma", "Beta", "Alpha", "Theta", "Delta"}) {
            // findText searches the card's views for the band's label; a null result fails the
            // assertion.
            View name = MeditationSupport.findText(bands, band);
            assertTrue(band + " shown", name != null && name.isShown() && name.getWidth() > 0);
        }
        savePng(brainwave, "reports_chart_brainwave");
        brainwave.finish();
        // The coherence card opens its chart: the Session headline reads the coherent minutes (60 s: 1 min).
        report.getDataFragment().getView().findViewById(R.id.card_coherence).performClick();
        ChartCoherenceActivity coherence = next(report);
        View session = coherence.findViewById(R.id.chart_session_common);
        TextView headline = (TextView) ((ViewGroup) session.findViewById(R.id.ll_title)).getChildAt(1);
        // The headline fills in asynchronously, so the wait comes before layout and the text
        // checks.
        await("the coherence headline", () -> !headline.getText().toString().isEmpty());
        layOut(coherence.getWindow().getDecorView());
        // The unit comes from the app's own string, so the check holds whatever that resource
        // says.
        assertEquals("1 " + coherence.getString(R.string.min), headline.getText().toString());
        assertTrue(headline.isShown() && headline.getWidth() > 0);
        // Its "Last 7 times" card: each session's coherent minutes, 1, 3 and 5.
        await("the last sessions' coherent minutes", () -> ((ReportAverageChartCard) coherence.findViewById(R.id.average_chart)).getAverage() == 3f);
        savePng(coherence, "reports_chart_coherence");
        coherence.finish();
        // The overview's meditation-time card opens that chart.
        report.getDataFragment().getView().findViewById(R.id.card_overview).performClick();
        ReportOverviewActivity overview = next(report);
        tap(overview, R.id.card_meditation_time);
        // Only the target class of the started intent is checked; the chart itself is not opened.
        assertEquals(ChartMeditationTimeActivity.class.getName(), nextIntent(overview).getComponent().getClassName());

        // Streaks from the server's statistics: today and yesterday in a row, 3 days.
        await("statistics", () -> !new StatisticsDao(RuntimeEnvironment.getApplication()).getByUser(userId).isEmpty());
        StatisticsModel statistics = new StatisticsDao(RuntimeEnvironment.getApplication()).getByUser(userId).get(0);
        // Sessions lie 0, 1 and 4 days back: today and yesterday make a run of 2, which is both
        // the current and the longest streak, and there are 3 distinct days in total.
        assertEquals(2, (int) statistics.getCurrentStreak());
        assertEquals(2, (int) statistics.getLongestStreak());
        assertEquals(3, (int) statistics.getTotalDays());
    }

    /**
     * Covers the diary round trip: written on the report, saved to the server, and shown again
     * when the report is reopened.
     */
    @Test
    public void diaryWrittenOnTheReportIsSavedAndShownAgain() throws IOException {
        // A timer session without a device: its meditation record names no session.
        long start = LocalDate.now(ZoneOffset.UTC).atTime(0, 1).toEpochSecond(ZoneOffset.UTC);
        call("POST", "/v1/data/user_meditation_record", JsonParser.parseString("{\"Lesson\":3,\"Category\":2,\"Platform\":2,\"StartTime\":\""
                + java.time.Instant.ofEpochSecond(start) + "\",\"EndTime\":\"" + java.time.Instant.ofEpochSecond(start + 600) + "\",\"Sessions\":[]}").getAsJsonObject());
        // openFirstReport is used once the record is posted, so the sync that follows picks it up.
        DataActivity report = openFirstReport();
        assertRowShown(report, R.id.rl_diary_bg_new, R.id.tv_diary_new, "Write a diary");
        // Its report shows no biometric card, nor an empty "Respiratory rate" or "Pressure" one.
        assertFalse(report.findViewById(R.id.ll_rr_stress).isShown());
        assertFalse(report.findViewById(R.id.card_value_hr).isShown());
        // The diary row is the tap target checked by assertRowShown just above.
        tap(report, R.id.rl_diary_bg_new);
        MeditationTagDiaryCheckActivity diary = next(report);
        // An empty diary opens the editor at once, and "done" only shows once there is text.
        EditText editor = diary.findViewById(R.id.et_diary);
        // With no saved text, the editor is visible as soon as the page opens.
        assertEquals(View.VISIBLE, editor.getVisibility());
        assertEquals(View.GONE, diary.findViewById(R.id.tv_menu_text).getVisibility());
        assertFalse(diary.findViewById(R.id.tv_edit_label).isShown());
        assertTrue(diary.findViewById(R.id.tv_back_label).isShown());
        // Setting text is what makes the Done menu appear, as the next assertion checks.
        editor.setText("calm evening");
        assertEquals(View.VISIBLE, diary.findViewById(R.id.tv_menu_text).getVisibility());
        // While typed, Back and its word hide together; only Done stays in the bar.
        assertFalse(diary.findViewById(R.id.iv_back).isShown() || diary.findViewById(R.id.tv_back_label).isShown());
        // Done saves; the await holds until the read-only text view shows the saved diary.
        tap(diary, R.id.tv_menu_text);
        await("diary saved", () -> "calm evening".equals(((TextView) diary.findViewById(R.id.tv_diary)).getText().toString()));
        // Saved, Back and Edit show again, each with its word.
        assertTrue(diary.findViewById(R.id.tv_back_label).isShown() && diary.findViewById(R.id.tv_edit_label).isShown());
        // The first record on the server must carry the diary in its Diary field, so the save
        // reached the server and not only the screen.
        JsonObject record = call("GET", "/v1/data/user_meditation_record", null).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("calm evening", record.get("Diary").getAsString());

        // The report opened again shows it.
        report.finish();
        // The record id comes from the first local record, the only one in this test.
        DataActivity again = open(new Intent(RuntimeEnvironment.getApplication(), DataActivity.class)
                .putExtra("recordId", records().get(0).getId()));
        assertEquals("calm evening", ((TextView) again.findViewById(R.id.tv_diary_new)).getText().toString());
        // Opened again, the saved diary shows its text, with no "Done" and no empty editor.
        tap(again, R.id.rl_diary_bg_new);
        MeditationTagDiaryCheckActivity saved = next(again);
        // Layout is needed before width checks on the freshly opened page.
        layOut(saved.getWindow().getDecorView());
        TextView text = saved.findViewById(R.id.tv_diary);
        assertTrue("calm evening".equals(text.getText().toString()) && text.isShown() && text.getWidth() > 0);
        assertFalse(saved.findViewById(R.id.tv_menu_text).isShown());
        assertFalse(saved.findViewById(R.id.et_diary).isShown());
        savePng(saved, "reports_diary_saved");
    }

    /**
     * Picks the Upset feeling on a report and checks both the saved tag name on screen and the tag
     * number on the server.
     */
    @Test
    public void feelingChosenOnTheReportIsSavedWithItsTag() throws IOException {
        postSession(0, 10, new double[]{40, 60}, new int[]{60, 64});
        DataActivity report = openFirstReport();
        // Waits until tag id 5 is in the local tag store, meaning the tag catalogue has synced
        // before the feeling page reads names from it.
        await("feeling tags synced", () -> new MeditationTagsDao(report).getById(5) != null);
        assertRowShown(report, R.id.rl_feeling_bg_new, R.id.tv_feeling_new, "Add feeling");
        savePng(report, "reports_session_report_rows");
        tap(report, R.id.rl_feeling_bg_new);
        MeditationTagFeelingActivity feeling = next(report);
        // Each of the five rows shows its tag's name from the catalogue.
        int[] rows = {R.id.tv_focused, R.id.tv_alert, R.id.tv_general, R.id.tv_upset, R.id.tv_sleepy};
        String[] names = {"Focused", "Alert and relaxed", "Calm", "Upset", "Sleepy"};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(names[i], ((TextView) feeling.findViewById(rows[i])).getText().toString());
        }
        savePng(feeling, "reports_feeling");
        assertFalse("Edit hides with its icon", feeling.findViewById(R.id.tv_edit_label).isShown());
        tap(feeling, R.id.ll_feeling_upset);
        // Tapping a row shows that tag's description before anything is saved.
        assertEquals("Low or troubled", ((TextView) feeling.findViewById(R.id.tv_tag_desc)).getText().toString());
        tap(feeling, R.id.btn_next);
        // The await passes only once the saved name replaces the pending choice.
        await("feeling saved", () -> "Upset".equals(((TextView) feeling.findViewById(R.id.tv_tag_name_updated)).getText().toString()));
        savePng(feeling, "reports_feeling_saved");
        assertTrue(feeling.findViewById(R.id.tv_edit_label).isShown());
        JsonObject record = call("GET", "/v1/data/user_meditation_record", null).getAsJsonArray().get(0).getAsJsonObject();
        // The server record keeps the chosen tag as the number 4.
        assertEquals(4, record.get("MeditationTags").getAsInt());
    }

    /** A row of the report that a finger can reach: shown, with a size, and holding its word. */
    private static void assertRowShown(DataActivity report, int rowId, int wordId, String word) {
        // Without a layout pass the row would have zero size and the check that follows would fail
        // even when the row is present.
        layOut(report.getWindow().getDecorView());
        View row = report.findViewById(rowId);
        assertTrue(row.isShown() && row.getWidth() > 0 && row.getHeight() > 0);
        TextView text = row.findViewById(wordId);
        // A null word view fails with this message instead of a NullPointerException on getText.
        assertNotNull("the row holds no word", text);
        assertEquals(word, text.getText().toString());
    }

    /**
     * Enters edit mode, checks one session, confirms the dialog, and checks the list, the local
     * records and the server each drop to one.
     */
    @Test
    public void deletingCheckedSessionsRemovesThemHereAndOnTheServer() throws IOException {
        postSession(0, 10, new double[]{40, 60}, new int[]{60, 64});
        postSession(1, 20, new double[]{70, 80}, new int[]{70, 72});
        SessionsListActivity list = openSessionsList();
        TextView menu = list.findViewById(R.id.tv_menu_text);
        // The first tap enters edit mode, so the menu now reads Cancel.
        tap(list, R.id.tv_menu_text);
        assertEquals(list.getString(R.string.dialogCancel), menu.getText().toString());
        RecyclerView rows = list.findViewById(R.id.rv_session_list);
        // A layout pass is needed before findViewHolderForAdapterPosition returns a holder for row
        // 0.
        layOut(rows);
        // The id is taken before deleting, so the survivor can be shown to be the other session.
        int deletedId = records().get(0).getId();
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.check_box).performClick();
        // With one row checked the menu changes from Cancel to Delete.
        assertEquals(list.getString(R.string.delete), menu.getText().toString());
        tap(list, R.id.tv_menu_text);
        // The confirmation is the last dialog shown; only its positive button deletes.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("deleted", () -> records().size() == 1);
        assertTrue(records().get(0).getId() != deletedId);
        assertEquals(1, rows.getAdapter().getItemCount());
        // The server must also hold just one usage record, so the deletion went past the local
        // store.
        assertEquals(1, call("GET", "/v1/data/usage_records", null).getAsJsonArray().size());
        // After deleting, the list leaves edit mode and the menu reads Edit again.
        assertEquals(list.getString(R.string.fragment_data_edit), menu.getText().toString());
    }

    @Test
    public void uncheckingEverySessionTurnsDeleteBackIntoCancel() throws IOException {
        postSession(0, 10, new double[]{40, 60}, new int[]{60, 64});
        SessionsListActivity list = openSessionsList();
        TextView menu = list.findViewById(R.id.tv_menu_text);
        tap(list, R.id.tv_menu_text);
        RecyclerView rows = list.findViewById(R.id.rv_session_list);
        layOut(rows);
        View check = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.check_box);
        check.performClick();
        // The second click unchecks the only row, leaving nothing selected.
        check.performClick();
        assertEquals(list.getString(R.string.dialogCancel), menu.getText().toString());
        // Cancel with nothing checked leaves edit mode without a dialog, and the server keeps its
        // one record.
        tap(list, R.id.tv_menu_text);
        assertEquals(list.getString(R.string.fragment_data_edit), menu.getText().toString());
        assertEquals(1, call("GET", "/v1/data/usage_records", null).getAsJsonArray().size());
    }

    /**
     * Reorders and hides cards in the statistics editor and checks that the Statistics tab follows
     * both changes once Done is tapped.
     */
    @Test
    public void cardsSwitchedOffInTheStatisticsEditorLeaveTheTab() {
        MainActivity main = launch();
        tapTab(main, 1);
        Fragment trend = shownTab(main);
        trend.getView().findViewById(R.id.tv_trend_edit).performClick();
        StatisticsEditActivity edit = next(main);
        RecyclerView rows = edit.findViewById(R.id.rv_list);
        layOut(rows);
        // The editor lists eight cards.
        assertEquals(8, rows.getAdapter().getItemCount());
        // "Meditation time" dragged by its handle below "Coherence time".
        dragOneRowDown(rows, 0);
        assertEquals(edit.getString(R.string.trend_card_coherence),
                ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_label)).getText().toString());
        // The attention row is found by its label, not by position, because the drag has shifted
        // positions; only attached child views are searched.
        View attentionRow = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView label = rows.getChildAt(i).findViewById(R.id.tv_label);
            if (label.getText().toString().equals(edit.getString(R.string.trend_card_attention))) attentionRow = rows.getChildAt(i);
        }
        assertNotNull(attentionRow);
        // Clicking the switch hides that card on the tab once the editor is done.
        attentionRow.findViewById(R.id.switch_is_view_show).performClick();
        savePng(edit, "reports_statistics_edit");
        tap(edit, R.id.btn_edit_done);
        assertTrue(edit.isFinishing());
        assertEquals(View.GONE, trend.getView().findViewById(R.id.trend_attention).getVisibility());
        assertEquals(View.VISIBLE, trend.getView().findViewById(R.id.trend_relaxation).getVisibility());
        ViewGroup cards = trend.getView().findViewById(R.id.ll_trend_list);
        // The first two cards of the tab's list follow the new order: coherence time first, then
        // meditation time.
        assertEquals(R.id.trend_coherence_time, cards.getChildAt(0).getId());
        assertEquals(R.id.trend_meditation_time, cards.getChildAt(1).getId());
    }

    /** A finger on the row's drag handle: held (long press), moved one and a half rows down, lifted. */
    private static void dragOneRowDown(RecyclerView rows, int position) {
        // Assumes the row at position is laid out; otherwise the view holder is null.
        View row = rows.findViewHolderForAdapterPosition(position).itemView;
        View handle = row.findViewById(R.id.iv_drag);
        assertNotNull("the row has no drag handle", handle);
        // The handle's centre in RecyclerView coordinates: the row's offset plus the handle's
        // offset inside the row plus half its size.
        float x = row.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        float y = row.getTop() + handle.getTop() + handle.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // The long click after ACTION_DOWN starts the drag while the pointer is still down.
        handle.performLongClick();
        for (int step = 1; step <= 3; step++) {
            // Moves of 0.5, 1 and 1.5 row heights at 100, 200 and 300 ms, each followed by a
            // layout so the list can swap rows as the finger passes them.
            rows.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100 * step,
                    android.view.MotionEvent.ACTION_MOVE, x, y + row.getHeight() * step / 2f, 0));
            layOut(rows);
        }
        // Lifting at 1.5 row heights below the start leaves the row one place lower.
        rows.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 400,
                android.view.MotionEvent.ACTION_UP, x, y + row.getHeight() * 1.5f, 0));
        // Idles a second so the drop animation finishes before callers read positions.
        idle(1000);
        layOut(rows);
    }

    /** From the start, once SESSIONS records are synced: the Statistics tab's Today page. */
    private DailyProgressActivity todayPage(int sessions) {
        // Launches the app and waits for exactly SESSIONS records, so the Today page sees all of
        // them.
        MainActivity main = launch();
        await("sessions synced", () -> records().size() == sessions);
        tapTab(main, 1);
        // Returns the activity started from the tab by the Today link.
        shownTab(main).getView().findViewById(R.id.tv_trend_today).performClick();
        return next(main);
    }

    @Test
    public void todaysProgressFollowsTheDailyGoalSetFromIt() throws IOException {
        postSession(0, 10, new double[]{40, 60}, new int[]{60, 64});
        postSession(1, 20, new double[]{70, 80}, new int[]{70, 72});
        DailyProgressActivity today = todayPage(2);
        RecyclerView rows = today.findViewById(R.id.rv_journey_list);
        layOut(rows);
        // Today's one session of 10 minutes against the default goal of 10 minutes.
        assertEquals(1 + 1, rows.getAdapter().getItemCount());
        TextView progress = today.findViewById(R.id.tv_today_meditation_time);
        // Progress reads minutes done over goal: 10 today against the 10-minute default.
        assertEquals("10/10", progress.getText().toString());
        savePng(today, "reports_daily_progress");
        // The week strip's cells show their day names, Sunday first.
        cn.allenex.flowtime.ui.view.WeekScrollerNewLayout strip = today.findViewById(R.id.week_scroller);
        // The strip's current page fragment holds the week on show.
        View week = strip.getMFragmentList().get(strip.getCurrentItem()).getView();
        int[] cells = {R.id.ll_sun, R.id.ll_mon, R.id.ll_tue, R.id.ll_wed, R.id.ll_thu, R.id.ll_fri, R.id.ll_sat};
        String[] names = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
        for (int i = 0; i < cells.length; i++) {
            // Each day cell's first child is its name label.
            TextView day = (TextView) ((ViewGroup) week.findViewById(cells[i])).getChildAt(0);
            assertTrue(names[i], day.isShown() && day.getWidth() > 0 && day.getHeight() > 0);
            assertEquals(names[i], day.getText().toString());
        }

        tap(today, R.id.iv_goal_edit);
        DailyGoalSettingsActivity goal = next(today);
        // "Less" held down (a finger that stays on it for 5 s) steps down to the floor of 3 minutes and stops there.
        View decrease = goal.findViewById(R.id.iv_med_time_decrease);
        long down = android.os.SystemClock.uptimeMillis();
        decrease.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle(5000);
        assertEquals("3", ((TextView) goal.findViewById(R.id.tv_med_time)).getText().toString());
        assertFalse(decrease.isEnabled());
        View increase = goal.findViewById(R.id.iv_med_time_increase);
        // Each press adds one minute: 3 + 12 = 15.
        for (int i = 0; i < 12; i++) press(increase);
        assertEquals("15", ((TextView) goal.findViewById(R.id.tv_med_time)).getText().toString());
        savePng(goal, "reports_daily_goal");
        // Its "Learn more" opens the page about making meditation a daily habit.
        tap(goal, R.id.tv_learn_more);
        // The habit page is reached through WebActivity with the learn-more string as its title.
        Intent habit = nextIntent(goal);
        assertEquals(WebActivity.class.getName(), habit.getComponent().getClassName());
        assertEquals(goal.getString(R.string.goal_setting_learn_more), habit.getStringExtra("webTitle"));
        // Back saves the goal; the await waits until the page is finishing.
        tap(goal, R.id.iv_back);
        await("goal saved", goal::isFinishing);
        // The user's Config field gives the id of the config row that stores the goal.
        int config = call("GET", "/v1/user/user", null).getAsJsonArray().get(0).getAsJsonObject().get("Config").getAsInt();
        // The goal is stored in seconds: 15 minutes × 60 = 900.
        assertEquals(900, call("GET", "/v1/user/config/" + config, null).getAsJsonObject().get("MeditationGoal").getAsInt());
        // The same progress view, still on today's page, now shows 10 against the new 15.
        assertEquals("10/15", progress.getText().toString());
        // The calendar icon sits in the title bar with a size; a finger on its word opens the
        // calendar sheet over the page's own cover.
        View calendar = today.findViewById(R.id.iv_menu_icon);
        float dp = today.getResources().getDisplayMetrics().density;
        // 24 dp converted to pixels through the display density is the minimum size for the icon.
        assertTrue(calendar.isShown() && calendar.getWidth() >= 24 * dp && calendar.getHeight() >= 24 * dp);
        // The icon's grandparent must be the title bar itself.
        assertTrue(calendar.getParent().getParent() == today.findViewById(R.id.rl_title_bg));
        TextView word = today.findViewById(R.id.tv_menu_label);
        assertEquals("Calendar", word.getText().toString());
        int[] at = new int[2];
        // Window coordinates let the touches go through the decor view as a real finger would,
        // instead of calling performClick on the word.
        word.getLocationInWindow(at);
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            // Event times are now + action × 50: DOWN (0) at now and UP (1) at now + 50.
            today.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + action * 50,
                    action, at[0] + word.getWidth() / 2f, at[1] + word.getHeight() / 2f, 0));
        }
        // Lets the calendar sheet open before the cover is checked.
        idle(300);
        View cover = today.findViewById(R.id.rl_cover);
        assertTrue(cover.isShown() && cover.getParent() instanceof androidx.coordinatorlayout.widget.CoordinatorLayout);
    }

    /** A short press of a stepper (it counts on the finger going down). */
    private static void press(View view) {
        // DOWN and UP 50 ms apart make a press short enough not to trigger the hold-to-repeat seen
        // above.
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** A cushion's session (heart data only, its report filed by the analysis cloud) among the last seven. */
    @Test
    public void aCushionSessionAmongTheLastSevenLeavesTheHeadbandsAttentionChart() throws Exception {
        // Posted two days back, so it sits among the recent sessions along with the headband ones
        // from days 1 and 0.
        postCushionSession(2);
        postSession(1, 20, new double[]{70, 80}, new int[]{70, 72});
        postSession(0, 10, new double[]{40, 60}, new int[]{60, 64});
        DataActivity report = openFirstReport();
        // Waits until every record has its report JSON, so the cushion's report from the analysis
        // cloud has synced too.
        await("sessions synced", () -> records().size() == 3 && records().stream().allMatch(r -> r.getReportJson() != null));
        report.getDataFragment().getView().findViewById(R.id.card_value_attention).performClick();
        ChartAttentionActivity chart = next(report);
        // The headband sessions' attention 50 and 75, relaxation 50 and 25 (the cushion's session has neither).
        await("attention chart", () -> ((ReportAverageChartCard) chart.findViewById(R.id.average_chart)).getAverage() == 62.5f);
        chart.finish();
        report.getDataFragment().getView().findViewById(R.id.card_value_relaxation).performClick();
        ChartRelaxationActivity relaxation = next(report);
        // Relaxation averages 50 and 25 over the same two sessions: (50+25)/2 = 37.5.
        await("relaxation chart", () -> ((ReportAverageChartCard) relaxation.findViewById(R.id.average_chart)).getAverage() == 37.5f);
    }

    /** A cushion's session DAYS_AGO days back (heart data only), its report filed by the analysis cloud. */
    private void postCushionSession(int daysAgo) throws Exception {
        // The manager's session id ties the cloud report, the device report and the meditation
        // record together.
        cn.allenex.affectivecloudsdk.EnterAffectiveCloudManager cloud = new cn.allenex.affectivecloudsdk.EnterAffectiveCloudManager();
        cloud.init(null);
        String sessionId = cloud.getSessionId();
        // 60 heart-rate values cycling 62, 63, 64, 65, 66, twelve times over.
        for (int i = 0; i < 60; i++) cloud.appendHeartRateData(62 + i % 5);
        // DAYS_AGO days back at 00:01 UTC, the same start time that the record below uses.
        long start = LocalDate.now(ZoneOffset.UTC).minusDays(daysAgo).atTime(0, 1).toEpochSecond(ZoneOffset.UTC);
        // Files the device report under a different MAC from the headband's, with the session's
        // start time.
        call("POST", "/v1/hardware/ac_report", JsonParser.parseString("{\"SessionID\":\"" + sessionId + "\",\"MAC\":\"AA:BB:CC:DD:EE:02\",\"TS\":" + start + "}").getAsJsonObject());
        cloud.finish(null);
        // Waits until the backend's reports rows for userId mention the session id, so the record
        // posted next can find its report.
        await("the cushion's report", () -> backend.rows("reports", userId).toString().contains(sessionId));
        call("POST", "/v1/data/user_meditation_record", JsonParser.parseString("{\"Lesson\":3,\"Category\":2,\"Platform\":2,\"StartTime\":\""
                + java.time.Instant.ofEpochSecond(start) + "\",\"EndTime\":\"" + java.time.Instant.ofEpochSecond(start + 600) + "\",\"Sessions\":[\"" + sessionId + "\"]}").getAsJsonObject());
    }

    /** The newest session is a cushion's; the Brainwaves card opens the newest headband session's bands. */
    @Test
    public void brainwavesCardOpensTheNewestHeadbandSessionPastACushionOne() throws Exception {
        postSession(1, 20, new double[]{70, 80}, new int[]{70, 72});
        // The cushion's session is today's and so the newest; the headband session is a day older.
        postCushionSession(0);
        MainActivity main = launch();
        // Both records must carry report JSON before the tab is opened.
        await("sessions synced", () -> records().size() == 2 && records().stream().allMatch(r -> r.getReportJson() != null));
        tapTab(main, 1);
        shownTab(main).getView().findViewById(R.id.ll_trend_brainwave).performClick();
        ChartBrainwaveActivity brainwave = next(main);
        layOut(brainwave.getWindow().getDecorView());
        View pie = brainwave.findViewById(R.id.report_brainwave_rate);
        assertTrue(pie.isShown() && pie.getWidth() > 0 && pie.getHeight() > 0);
        // The ring draws each of the five bands of the headband session.
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(pie.getWidth(), pie.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        pie.draw(new android.graphics.Canvas(drawn));
        java.util.Set<Integer> colors = new java.util.HashSet<>();
        // Samples every second pixel in each direction, a quarter of the pixels, which is enough
        // to catch each band's arc.
        for (int x = 0; x < drawn.getWidth(); x += 2) for (int y = 0; y < drawn.getHeight(); y += 2) colors.add(drawn.getPixel(x, y));
        // OR-ing 0xFF000000 forces full opacity, so each band colour is compared as an opaque
        // pixel.
        for (int band : cn.allenex.uicomponentsdk.widget.ChartCardView.BAND_COLORS) assertTrue("band drawn", colors.contains(band | 0xFF000000));
        savePng(brainwave, "reports_trend_brainwave");
    }

    /** Sessions today and 6 and 12 days back; the Today page's week strip shows this week with today marked. */
    @Test
    public void todaysWeekStripOpensOnThisWeekWithTodayMarked() throws IOException {
        postSession(0, 10, new double[]{40, 60}, new int[]{60, 64});
        postSession(6, 10, new double[]{40, 60}, new int[]{60, 64});
        postSession(12, 10, new double[]{40, 60}, new int[]{60, 64});
        DailyProgressActivity today = todayPage(3);
        // Gives the strip a second to scroll to its current page.
        idle(1000);
        savePng(today, "reports_week_strip");
        cn.allenex.flowtime.ui.view.WeekScrollerNewLayout strip = today.findViewById(R.id.week_scroller);
        // Sessions 12 days apart span at least two weeks, so the strip needs two or more pages.
        assertTrue(strip.getAdapter().getCount() >= 2);
        app.journey.WeekScrollerFragment week = strip.getMFragmentList().get(strip.getCurrentItem());
        // The page in view (where the strip has scrolled to) holds today, marked.
        assertEquals(strip.getScrollX(), week.getView().getLeft());
        // The part before the first space of the newest record's local start time is its date,
        // looked up in the week's day list.
        int day = week.getWeekDays().indexOf(records().get(0).getLocalStartTime().split(" ")[0]);
        // A negative index means today's date is missing from the shown week, which fails the
        // assertion.
        assertTrue("today in the shown week", day >= 0 && week.getToday().equals(week.getWeekDays().get(day)));
        int[] cells = {R.id.ll_sun, R.id.ll_mon, R.id.ll_tue, R.id.ll_wed, R.id.ll_thu, R.id.ll_fri, R.id.ll_sat};
        View cell = week.getView().findViewById(cells[day]);
        // The day's cell has a background set, the mark for today.
        assertTrue(cell.isShown() && cell.getWidth() > 0 && cell.getBackground() != null);
    }
}
