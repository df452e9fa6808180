/*
 * Drives the session report's rating and survey cards and the hidden settings screen under
 * Robolectric, on top of SessionsScreenSupport, which signs in a fresh user, posts sessions and
 * opens the first report. Each report test posts a session, opens DataActivity through
 * openFirstReport and acts on a card. It then checks the Intent that was started, either the store
 * page or WebActivity with a URL, or a flag kept in AppPreferences, and reopens the report to see
 * the card gone. The settings test builds HideSettingActivity directly and reads the
 * SharedPreferences behind AppPreferences by key.
 */
package cn.allenex.flowtime.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;

import cn.allenex.flowtime.app.AppPreferences;
import cn.allenex.flowtime.database.UserDao;
import cn.allenex.flowtime.database.model.UserModel;
import cn.allenex.flowtimezh.R;

/**
 * The rating card on the latest session's report opens the store page until the app is
 * rated; the survey cards on a session's report (JournalFragment, and OverviewDetailFragment behind
 * its overview card) open the survey page with its URL, and closing the card is remembered.
 * The hidden settings screen's save rule (opened directly: nothing in the code opens it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RatingSurveyScreensTest extends SessionsScreenSupport {
    /** A fresh install: the preferences singleton would keep the previous test's application. */
    @Before
    @Override
    public void signInFreshUser() throws IOException {
        // Cleared before the inherited sign-in runs, so the sign-in already writes into the new
        // instance.
        AppPreferences.instance = null;
        super.signInFreshUser();
    }

    @Test
    public void surveyCardsOnTheReportOpenTheSurveyPage() throws IOException {
        // A ten-minute session whose attention values are 40 and 60, averaging 50.
        postSession(0, 10, new double[]{40, 60}, new int[]{60, 64});
        DataActivity report = openFirstReport();
        View card = report.getDataFragment().getView().findViewById(R.id.card_first_impression_tip);
        assertEquals(View.VISIBLE, card.getVisibility());
        savePng(report, "premium_report_survey_card");
        // The user's profile as the onboarding screens store it (the survey link carries the name).
        UserModel user = new UserModel();
        // The profile row is saved before the click so the survey link is built with this name;
        // the space appears as %20 in the expected URL.
        user.setUserId(userId);
        user.setUserName("Ann Lee");
        new UserDao(RuntimeEnvironment.getApplication()).save(user);
        report.getDataFragment().getView().findViewById(R.id.common_card_first_impression)
                .findViewById(R.id.tv_common_btn).performClick();
        Intent survey = nextIntent(report);
        assertEquals(WebActivity.class.getName(), survey.getComponent().getClassName());
        // contains allows any host before the path; the query must carry the user id and the
        // encoded name.
        assertTrue(survey.getStringExtra("url"),
                survey.getStringExtra("url").contains("/tools/questionnaire?uid=" + userId + "&nickname=Ann%20Lee"));

        // The overview behind the report: its card opens the address the remote config gave.
        tap(report, R.id.card_overview);
        ReportOverviewActivity overview = next(report);
        overview.findViewById(R.id.common_card_first_impression).findViewById(R.id.tv_common_btn).performClick();
        survey = nextIntent(overview);
        assertEquals(WebActivity.class.getName(), survey.getComponent().getClassName());
        // The overview's card opens the survey page under the backend's own url.
        assertEquals(backend.url() + "/pages/first_impression_survey", survey.getStringExtra("url"));
    }

    @Test
    public void aClosedSurveyCardStaysClosed() throws IOException {
        postSession(0, 10, new double[]{40, 60}, new int[]{60, 64});
        DataActivity report = openFirstReport();
        // Closing the card stores the close flag in AppPreferences.
        fingerTap(report.getDataFragment().getView().findViewById(R.id.common_card_first_impression)
                .findViewById(R.id.tv_close_label));
        assertTrue(AppPreferences.getInstance().isFirstImpressionClose());
        // The report is finished and reopened; the stored flag keeps the card hidden.
        report.finish();
        DataActivity again = openFirstReport();
        assertEquals(View.GONE, again.getDataFragment().getView()
                .findViewById(R.id.card_first_impression_tip).getVisibility());
    }

    @Test
    public void theLatestSessionOverTheThresholdsAsksForARatingUntilTheAppIsRated() throws IOException {
        // Ten minutes, attention 80 and relaxation 70 on average: over the rate condition.
        postSession(0, 10, new double[]{75, 85}, new double[]{65, 75}, new int[]{60, 64});
        DataActivity report = openFirstReport();
        View card = report.getDataFragment().getView().findViewById(R.id.card_five_star_tip);
        assertEquals(View.VISIBLE, card.getVisibility());
        card.findViewById(R.id.tv_common_btn).performClick();
        Intent store = nextIntent(report);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store intent opens this package's details page in the market.
        assertEquals("market://details?id=" + report.getPackageName(), store.getDataString());
        // Opening the store sets the rated flag, which hides the card on the next report.
        assertTrue(AppPreferences.getInstance().isAppRated());

        report.finish();
        DataActivity again = openFirstReport();
        assertEquals(View.GONE, again.getDataFragment().getView()
                .findViewById(R.id.card_five_star_tip).getVisibility());
    }

    @Test
    public void theRemoteConfigsRatingRuleDecides() throws IOException {
        // Six minutes, attention 72 and relaxation 70: over the stand-in's remote config rule (5
        // minutes, 70, 60), under the app's own fallback (8 minutes, 75, 60).
        postSession(0, 6, new double[]{70, 74}, new double[]{65, 75}, new int[]{60, 64});
        DataActivity report = openFirstReport();
        assertTrue(report.getDataFragment().getView().findViewById(R.id.card_five_star_tip).isShown());
    }

    @Test
    public void hiddenSettingsStoreTheCloudKeysOnlyWhenAllThreeAreFilled() {
        // The raw SharedPreferences are read so keys can be checked by name.
        SharedPreferences stored = AppPreferences.getInstance().getPreferences();
        // One field empty: nothing stored, the screen closes all the same.
        HideSettingActivity screen = Robolectric.buildActivity(HideSettingActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_app_key)).setText("key-1");
        ((EditText) screen.findViewById(R.id.et_affective_cloud_address)).setText("wss://cloud.example/ws");
        // With the secret left empty, save still finishes the screen but writes neither the key
        // nor the address.
        tap(screen, R.id.btn_save);
        assertTrue(screen.isFinishing());
        assertFalse(stored.contains("affective_cloud_key"));
        assertFalse(stored.contains("affective_cloud_address"));

        screen = Robolectric.buildActivity(HideSettingActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_app_key)).setText("key-1");
        ((EditText) screen.findViewById(R.id.et_app_secret)).setText("secret-1");
        ((EditText) screen.findViewById(R.id.et_affective_cloud_address)).setText("wss://cloud.example/ws");
        // All three filled: each value is stored under its own key.
        tap(screen, R.id.btn_save);
        assertTrue(screen.isFinishing());
        assertEquals("key-1", stored.getString("affective_cloud_key", null));
        assertEquals("secret-1", stored.getString("affective_cloud_secret", null));
        assertEquals("wss://cloud.example/ws", stored.getString("affective_cloud_address", null));

        // Reopened, the screen shows what is stored.
        screen = Robolectric.buildActivity(HideSettingActivity.class).setup().get();
        // A new instance reads the stored key back into its field.
        assertEquals("key-1", ((EditText) screen.findViewById(R.id.et_app_key)).getText().toString());
    }
}
