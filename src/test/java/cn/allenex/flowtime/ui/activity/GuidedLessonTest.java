/*
 * Drives a lesson opened from Home's Breathing tab through download, playback, the like button, a
 * headband session and a failed download. openFreeLesson finds the category and lesson cards by
 * their text and taps them. Each playback check first waits with awaitRunning until the audio is
 * downloaded, because the download's reports only arrive while the looper's clock advances. The
 * countdown text read by clock() is the check for play and pause. Likes are checked against the
 * backend's goals rows through favourite().
 */
package cn.allenex.flowtime.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import app.journey.ForYouFragment;
import cn.allenex.flowtime.database.NewLessonDao;
import cn.allenex.flowtime.utils.HttpCommonRequestInterceptor;
import cn.allenex.flowtimezh.R;

import java.util.function.BooleanSupplier;

/** A lesson opened from Home, whose audio is downloaded and played. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuidedLessonTest extends MeditationSupport {

    /** From the main screen, taps the free lesson "Three-minute breath" in Home's Breathing tab. */
    static MeditationActivity openFreeLesson(MainActivity main) {
        // Waits until the tab is bound, then taps it by the adapter position of the view found.
        RecyclerView categories = main.findViewById(R.id.rv_category);
        await("the category tabs", () -> itemWithText(categories, "Breathing") != null);
        tapItem(categories, categories.getChildAdapterPosition(itemWithText(categories, "Breathing")));
        RecyclerView lessons = main.findViewById(R.id.rv_category_lesson_list);
        await("the Breathing lessons", () -> itemWithText(lessons, "Three-minute breath") != null);
        tapItem(lessons, lessons.getChildAdapterPosition(itemWithText(lessons, "Three-minute breath")));
        return next(main);
    }

    /**
     * Only views attached to the list are searched, so a card not yet bound or scrolled off gives
     * null, and the awaits around this call keep polling.
     */
    static View itemWithText(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * The host's part: waits with the clock running, as on a device (FileDownloader hands its
     * reports to the main looper 10 ms after they come, which a looper idled at a standing clock
     * never runs).
     */
    static void awaitRunning(String what, BooleanSupplier done) {
        // Each poll advances the main looper by 100 ms before testing done, so posted delayed work
        // runs between checks.
        await(what, () -> {
            idle(100);
            return done.getAsBoolean();
        });
    }

    static String clock(MeditationActivity lesson) {
        // The countdown label; with a 180_000 ms lesson it reads "03:00" before play starts.
        return ((TextView) lesson.findViewById(R.id.tv_time_count_down)).getText().toString();
    }

    @Test
    public void lessonAudioIsDownloadedPlayedPausedResumedAndLiked() {
        // Makes the lesson audio 180 s long, which is where the "03:00" below comes from.
        mediaLength(180_000);
        MainActivity main = (MainActivity) home().requireActivity();
        MeditationActivity lesson = openFreeLesson(main);
        View word = findText(lesson.findViewById(R.id.ppb_play_lesson), lesson.getString(R.string.label_play_pause));
        // Until the download ends, neither the play button nor the Play / pause label is visible;
        // the label may also not exist yet.
        assertTrue("no Play / pause word while its button waits for the download",
                !lesson.findViewById(R.id.ppb_play).isShown() && (word == null || !word.isShown()));
        awaitRunning("audio downloaded", () -> lesson.findViewById(R.id.rl_wave_loading).getVisibility() == View.GONE);
        await("player prepared", () -> lesson.prepared);
        savePng(lesson, "guided_lesson");
        assertTrue("no Unguided on a lesson", !lesson.findViewById(R.id.gtv_unguided).isShown() && lesson.findViewById(R.id.ppb_play).isShown());
        assertFalse("the download ring goes with its container", lesson.findViewById(R.id.wlv_download_loading).isShown());
        assertEquals("03:00", clock(lesson));

        tap(lesson, R.id.ppb_play);
        // Ten seconds of looper time take the clock from 03:00 to 02:50, and the player's position
        // must have reached at least 9 s.
        idle(10_000);
        assertEquals("02:50", clock(lesson));
        assertTrue(lesson.getSecondarySound().isPlaying());
        assertTrue(lesson.getSecondarySound().getCurrentPosition() >= 9_000);

        tap(lesson, R.id.ppb_play);
        idle(5_000);
        // While paused, five more seconds leave the clock at 02:50; after resuming, five seconds
        // bring it to 02:45.
        assertEquals("paused", "02:50", clock(lesson));
        tap(lesson, R.id.ppb_play);
        idle(5_000);
        assertEquals("02:45", clock(lesson));

        tap(lesson, R.id.iv_like);
        savePng(lesson, "guided_lesson_liked");
        View heart = lesson.findViewById(R.id.anim_like);
        assertTrue("the liked heart shows, with a size", heart.isShown() && heart.getWidth() > 0);
        // Matches the lesson id as a whole element of a bracketed comma list. With id 1, "[1]" and
        // "[3,1]" match, but "[11]" and "[21,5]" do not.
        String liked = ".*[\\[,]" + lesson.getLessonId() + "[,\\]].*";
        await("like stored by the server", () -> favourite(liked));
        // a second tap (once the like has played) unlikes: the server drops the lesson, and the
        // lesson opened again shows it not liked; a like there adds it again
        idle(3_000);
        // The second tap goes to the animated heart, which is shown in iv_like's place after the
        // first tap.
        tap(lesson, R.id.anim_like);
        assertEquals(View.VISIBLE, lesson.findViewById(R.id.iv_like).getVisibility());
        await("unlike stored by the server", () -> !favourite(liked));
        lesson.finish();
        // Reopening the lesson reads the liked state fresh, so the checks below see what the
        // server kept.
        MeditationActivity again = openFreeLesson(main);
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_like).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.anim_like).getVisibility());
        tap(again, R.id.iv_like);
        await("like stored again", () -> favourite(liked));
    }

    /** With the headband connected from Home: Play shows the contact check, Start runs the session with the cloud's values. */
    @Test
    public void withTheHeadbandPlayChecksTheContactAndStartRunsTheSession() {
        mediaLength(180_000);
        ForYouFragment forYou = home();
        MainActivity main = (MainActivity) forYou.requireActivity();
        // Connects the headband from Home first, then closes the device picker, so the lesson
        // opens from the main screen.
        DeviceSelectActivity select = SessionFinishTest.connectHeadband(forYou);
        select.finish();
        MeditationActivity lesson = openFreeLesson(main);
        awaitRunning("audio downloaded", () -> lesson.findViewById(R.id.rl_wave_loading).getVisibility() == View.GONE);
        await("player prepared", () -> lesson.prepared);

        tap(lesson, R.id.ppb_play);
        View check = lesson.findViewById(R.id.rl_sensor_check);
        assertTrue("Play shows the contact check", check.isShown());
        // Six seconds of looper time pass on the contact check before Next is tapped.
        idle(6000);
        tap(lesson, R.id.tv_sensor_next);
        tap(lesson, R.id.tv_sensor_start);
        assertFalse(check.isShown());
        idle(10_000);
        savePng(lesson, "guided_lesson_headband");
        assertTrue("the cloud session runs", lesson.getCloudSession().isConnected());
        // numbers() must find values in the view tagged "Emotion".
        assertFalse("the headband's values", BiofeedbackTest.numbers(lesson.meditationFragment.rootView.findViewWithTag("Emotion")).isEmpty());
        assertTrue("the lesson plays", lesson.getSecondarySound().isPlaying() && !"03:00".equals(clock(lesson)));

        // 73 s of play in all; the length check reads the wall clock, so both of the sandbox's clocks run
        for (int t = 0; t < 63_000; t += 100) {
            idle(100);
            try { Thread.sleep(100); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        lesson.onBackPressed();
        // A layout pass plus 300 ms of idle time lets the end cover take its size before it is
        // compared with the content view.
        lesson.getWindow().getDecorView().requestLayout();
        idle(300);
        View exit = lesson.findViewById(R.id.exit_view);
        View screen = lesson.findViewById(android.R.id.content);
        assertTrue("the end cover covers the screen: " + exit.getWidth() + "x" + exit.getHeight(), exit.isShown() && exit.getWidth() == screen.getWidth() && exit.getHeight() == screen.getHeight());
        savePng(lesson, "guided_lesson_headband_end");
        // The session ran past a minute, so the short-session text must be absent.
        assertNull("no short-session warning", findText(exit, "Sessions shorter than 1 minute are not saved. End now?"));
        tapText(exit, lesson.getString(R.string.ok));
        Intent report = nextIntent(lesson);
        assertNotNull("the session is kept and its report opens", report);
        assertEquals(DataActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("Headband", report.getStringExtra("deviceType"));
        // The file name in the report intent must appear among the backend's stored sessions.
        assertTrue("its cloud report filed", backend.rows("sessions", null).toString().contains(report.getStringExtra("fileName")));
    }

    private static boolean favourite(String lesson) {
        // FavoriteLessons is read in its string form, whatever JSON type it holds, and matched
        // against the test's pattern.
        return backend.rows("goals", null).stream().anyMatch(goal -> String.valueOf(goal.get("FavoriteLessons")).matches(lesson));
    }

    @Test
    public void failedDownloadShowsTheErrorAndPlaysNothing() {
        mediaLength(180_000);
        // Kept so the finally block can put it back for later tests.
        String server = System.getProperty(HttpCommonRequestInterceptor.BASE_URL_PROPERTY);
        try {
            ForYouFragment forYou = home();
            NewLessonDao lessons = new NewLessonDao(forYou.requireContext());
            // Lesson 1 must be synced first, since its file path is read from the local database.
            await("lessons synced", () -> lessons.getById(1) != null);
            // From here on every request goes to an address where the download fails.
            System.setProperty(HttpCommonRequestInterceptor.BASE_URL_PROPERTY, "http://127.0.0.1:9");
            Intent intent = new Intent(forYou.requireActivity(), MeditationActivity.class);
            intent.putExtra("lessonFileUrl", lessons.getById(1).getFile());
            intent.putExtra("lessonName", "Not yet downloaded");
            intent.putExtra("lessonId", 1);
            MeditationActivity lesson = open(intent);
            // Waits with the clock running until a toast appears; its text is only printed, not
            // checked.
            awaitRunning("the error", () -> ShadowToast.getLatestToast() != null);
            System.out.println("shown: " + ShadowToast.getTextOfLatestToast());
            // No player was created, and the loading view stays visible.
            assertNull(lesson.getSecondarySound());
            assertEquals(View.VISIBLE, lesson.findViewById(R.id.rl_wave_loading).getVisibility());
        } finally {
            // Restores the base URL even when an assertion above fails.
            System.setProperty(HttpCommonRequestInterceptor.BASE_URL_PROPERTY, server);
        }
    }
}
