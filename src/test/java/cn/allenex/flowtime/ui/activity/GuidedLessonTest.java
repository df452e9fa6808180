package cn.allenex.flowtime.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import app.journey.ForYouFragment;
import cn.allenex.flowtime.utils.HttpCommonRequestInterceptor;
import cn.allenex.flowtimezh.R;

/** Job 9: a lesson card on Home opens the lesson, whose audio is downloaded and played. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuidedLessonTest extends MeditationSupport {

    static MeditationActivity openFreeLesson() {
        ForYouFragment forYou = home();
        await("today's free lessons", () -> forYou.getTodayFreeAdapter() != null && forYou.getTodayFreeAdapter().getItemCount() > 0);
        tapItem(forYou.requireView().findViewById(R.id.rv_today_free), 0);
        return next(forYou.requireActivity());
    }

    static String clock(MeditationActivity lesson) {
        return ((TextView) lesson.findViewById(R.id.tv_time_count_down)).getText().toString();
    }

    @Test
    public void lessonAudioIsDownloadedPlayedPausedResumedAndLiked() {
        mediaLength(180_000);
        MeditationActivity lesson = openFreeLesson();
        await("audio downloaded", () -> lesson.findViewById(R.id.rl_wave_loading).getVisibility() == View.GONE);
        await("player prepared", () -> lesson.prepared);
        savePng(lesson, "guided_lesson");
        assertEquals("03:00", clock(lesson));

        tap(lesson, R.id.ppb_play);
        idle(10_000);
        assertEquals("02:50", clock(lesson));
        assertTrue(lesson.getSecondarySound().isPlaying());
        assertTrue(lesson.getSecondarySound().getCurrentPosition() >= 9_000);

        tap(lesson, R.id.ppb_play);
        idle(5_000);
        assertEquals("paused", "02:50", clock(lesson));
        tap(lesson, R.id.ppb_play);
        idle(5_000);
        assertEquals("02:45", clock(lesson));

        tap(lesson, R.id.iv_like);
        assertEquals(View.VISIBLE, lesson.findViewById(R.id.anim_like).getVisibility());
        JsonPrimitive liked = new JsonPrimitive(lesson.getLessonId());
        await("like stored by the server", () -> backend.rows("goals", null).stream()
                .anyMatch(goal -> goal.getAsJsonArray("FavoriteLessons").contains(liked)));
    }

    @Test
    public void failedDownloadShowsTheErrorAndPlaysNothing() {
        mediaLength(180_000);
        ForYouFragment forYou = home();
        await("today's free lessons", () -> forYou.getTodayFreeAdapter() != null && forYou.getTodayFreeAdapter().getItemCount() > 0);
        String server = System.getProperty(HttpCommonRequestInterceptor.BASE_URL_PROPERTY);
        System.setProperty(HttpCommonRequestInterceptor.BASE_URL_PROPERTY, "http://127.0.0.1:9");
        try {
            tapItem(forYou.requireView().findViewById(R.id.rv_today_free), 0);
            MeditationActivity lesson = next(forYou.requireActivity());
            await("the error", () -> ShadowToast.getLatestToast() != null);
            System.out.println("shown: " + ShadowToast.getTextOfLatestToast());
            assertNull(lesson.getSecondarySound());
            assertEquals(View.VISIBLE, lesson.findViewById(R.id.rl_wave_loading).getVisibility());
        } finally {
            System.setProperty(HttpCommonRequestInterceptor.BASE_URL_PROPERTY, server);
        }
    }
}
