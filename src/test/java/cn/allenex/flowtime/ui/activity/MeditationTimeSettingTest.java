package cn.allenex.flowtime.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.allenex.flowtimezh.R;

/** Job 12: the duration and end sound set on the settings screen are what the next session uses. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeditationTimeSettingTest extends MeditationSupport {

    /** Opens the settings from the unguided pre-settings screen, picks, goes back and starts. */
    static MeditationWithoutGuideActivity chooseAndStart(int timeIndex, int soundIndex) {
        UnguidePreSettingsActivity preSettings = UnguidedSessionTest.preSettings();
        tap(preSettings, R.id.rl_end_sound_bg);
        MeditationTimeSettingActivity settings = next(preSettings);
        savePng(settings, "meditation_time_setting");
        tapItem(settings.findViewById(R.id.rv_time), timeIndex);
        tapItem(settings.findViewById(R.id.rv_end_sound), soundIndex);
        tap(settings, R.id.iv_back);
        assertTrue(settings.isFinishing());
        tap(preSettings, R.id.btn_start);
        return next(preSettings);
    }

    @Test
    public void chosenDurationAndEndSoundAreUsedByTheNextSession() {
        mediaLength(3000);
        MeditationWithoutGuideActivity session = chooseAndStart(0, 2);
        assertEquals("10:00", UnguidedSessionTest.shown(session));
        tap(session, R.id.ppb_play_unguide);
        idle(600_000);
        assertEquals("00:00", UnguidedSessionTest.shown(session));
        assertTrue("the bell plays", session.mediaPlayer.isPlaying());
    }

    @Test
    public void noEndSoundChosenEndsInSilence() {
        mediaLength(3000);
        MeditationWithoutGuideActivity session = chooseAndStart(4, 0);
        assertEquals("30:00", UnguidedSessionTest.shown(session));
        tap(session, R.id.ppb_play_unguide);
        idle(1_800_000);
        assertEquals("00:00", UnguidedSessionTest.shown(session));
        assertNull(session.mediaPlayer);
    }
}
