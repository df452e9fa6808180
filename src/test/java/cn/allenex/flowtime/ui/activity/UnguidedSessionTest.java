/*
 * Robolectric tests for the unguided meditation timer, driven from Home's cards through the
 * pre-settings screen into the timer session. Both tests use MeditationSupport helpers: home opens
 * Home, next takes the activity a screen started, tap clicks, idle runs the clock, nextIntent
 * reads what a screen launched, and savePng saves a screenshot. The first test follows a 5-minute
 * countdown through a pause to the end sound and the hand-off to DataActivity. The second starts a
 * relaxing sound on Home, then checks that the sound's player pauses, resumes and stops together
 * with the timer.
 */
package cn.allenex.flowtime.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;

import app.bootstrap.AudioPlayer;
import app.journey.ForYouFragment;
import cn.allenex.flowtime.database.NewLessonDao;
import cn.allenex.flowtime.database.model.NewLessonModel;
import cn.allenex.flowtimezh.R;
import utils.AppInfoUtils;

/** The unguided timer from Home's card: duration chosen, countdown, end sound, ends by itself. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnguidedSessionTest extends MeditationSupport {

    static String shown(MeditationBaseActivity session) {
        // Returns the countdown label's current text, such as "05:00", so tests compare what the
        // user would see.
        return ((TextView) session.findViewById(R.id.tv_time_count_down)).getText().toString();
    }

    /** Home's unguided card, then the pre-settings screen. */
    static UnguidePreSettingsActivity preSettings() {
        ForYouFragment forYou = home();
        // Clicks the card only after Home has loaded an unguided lesson id; next then returns the
        // activity that the click started.
        await("unguided card", () -> forYou.getUnguideLessonId() != null);
        forYou.requireView().findViewById(R.id.rl_unguide).performClick();
        return next(forYou.requireActivity());
    }

    @Test
    public void timerCountsDownTheChosenDurationPlaysTheEndSoundAndEnds() {
        mediaLength(3000);
        UnguidePreSettingsActivity settings = preSettings();
        savePng(settings, "unguide_pre_settings");
        // The assertion below shows that item 0 of the duration list is the 5-minute choice.
        tapItem(settings.findViewById(R.id.rv_time_list), 0);
        tap(settings, R.id.btn_start);
        MeditationWithoutGuideActivity session = next(settings);
        assertEquals("05:00", shown(session));

        // The same play button starts, pauses and resumes the countdown.
        tap(session, R.id.ppb_play_unguide);
        savePng(session, "unguided_session");
        assertFalse("no Like and no download ring on an unguided session",
                session.findViewById(R.id.iv_like).isShown() || session.findViewById(R.id.wlv_download_loading).isShown());
        idle(60_000);
        // One idle minute moves the label from 05:00 to 04:00.
        assertEquals("04:00", shown(session));
        tap(session, R.id.ppb_play_unguide);
        idle(30_000);
        // The second tap paused the timer, so 30 s of idle leave 04:00 unchanged.
        assertEquals("paused", "04:00", shown(session));
        tap(session, R.id.ppb_play_unguide);
        idle(240_000);
        // After resuming from 04:00, 240 s is exactly 4 minutes, so 00:00 shows that the paused 30
        // s were not counted.
        assertEquals("00:00", shown(session));
        assertNotNull("end sound", session.mediaPlayer);
        assertTrue("end sound plays", session.mediaPlayer.isPlaying());
        // A non-null next intent means the session launched its report screen without any tap.
        Intent report = nextIntent(session);
        assertNotNull("the session ended by itself", report);
        assertEquals(DataActivity.class.getName(), report.getComponent().getClassName());
    }

    /** The soundscape's first track (AudioPlayer keeps its MediaPlayer to itself). */
    static MediaPlayer trackA(AudioPlayer player) throws ReflectiveOperationException {
        // Reads AudioPlayer's private playerA field by reflection; renaming that field makes this
        // throw NoSuchFieldException.
        java.lang.reflect.Field a = AudioPlayer.class.getDeclaredField("playerA");
        a.setAccessible(true);
        return (MediaPlayer) a.get(player);
    }

    @Test
    public void relaxingSoundPlaysWithTheTimerAndStopsAtTheEnd() throws Exception {
        mediaLength(600_000);
        ForYouFragment forYou = home();
        RecyclerView sounds = forYou.requireView().findViewById(R.id.rv_relaxing_sounds);
        // Home fetches each sound of a lesson already synced (FileDownloader) and the screen plays it
        // at once; a sound listed before the lessons' sync is fetched by the screen, then played.
        File sound = new File(AppInfoUtils.INSTANCE.getLessonFilePath(6, "Rain on leaves"));
        // The expected file is the path the app gives lesson 6's "Rain on leaves" sound; the list
        // must hold at least one row before its first child can be clicked.
        await("Home lists the sounds", () -> sounds.getChildCount() > 0);
        await("Home's fetch of the sound ends", () -> {
            NewLessonModel lesson = new NewLessonDao(forYou.requireContext()).getById(6);
            // Stops waiting once the file exists, or lesson 6 has no record, or FileDownloader no
            // longer reports that download as in progress; the null check comes before
            // lesson.getFile, so a missing lesson cannot throw here.
            return sound.exists() || lesson == null || !FileDownloadStatus.isIng(FileDownloader.getImpl()
                    .getStatus("https://static.cdn.example/" + lesson.getFile(), sound.getPath()));
        });
        sounds.getChildAt(0).performClick();
        UnguidePreSettingsActivity settings = next(forYou.requireActivity());
        // Waits for the AudioPlayer singleton to exist and raise its playingA flag.
        await("the soundscape plays", () -> AudioPlayer.instance != null && AudioPlayer.instance.playingA);
        savePng(settings, "unguide_pre_settings_sound");
        AudioPlayer player = AudioPlayer.instance;
        // The player must hold the same file that Home fetched for lesson 6.
        assertEquals(sound, player.getAudioFile());
        assertTrue("the soundscape plays", trackA(player).isPlaying());

        tapItem(settings.findViewById(R.id.rv_time_list), 0);
        tap(settings, R.id.btn_start);
        MeditationWithoutGuideActivity session = next(settings);
        tap(session, R.id.ppb_play_unguide);
        savePng(session, "unguided_session_sound");
        tap(session, R.id.ppb_play_unguide);
        // The pause check needs both the flag and the MediaPlayer stopped; the resume check needs
        // both running again.
        assertFalse("paused with the timer", player.playingA || trackA(player).isPlaying());
        tap(session, R.id.ppb_play_unguide);
        assertTrue("playing again", player.playingA && trackA(player).isPlaying());
        // No time passed while paused, so 300 s takes the timer from 05:00 to 00:00.
        idle(300_000);
        assertEquals("00:00", shown(session));
        // At the end, both track flags and track A's player must be stopped, while the session's
        // own end sound plays.
        assertFalse("the soundscape stops at the end", player.playingA || player.playingB || trackA(player).isPlaying());
        assertTrue("end sound plays", session.mediaPlayer.isPlaying());
        assertEquals(DataActivity.class.getName(), nextIntent(session).getComponent().getClassName());
    }
}
