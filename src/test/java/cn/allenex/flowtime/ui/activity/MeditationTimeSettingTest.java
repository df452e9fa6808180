/*
 * Checks that choices made on the unguided meditation's settings screens carry into the next
 * session. chooseAndStart goes from pre-settings to the settings screen, taps a duration and an
 * end sound by list position, backs out and starts. The tests then read the countdown, run it to
 * zero and inspect the player. pickCustom opens the custom-time cell and sets its picker. It
 * covers both the path where OK accepts a time and the path where a too-short time is refused and
 * Cancel restores the earlier choice.
 */
package cn.allenex.flowtime.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Calendar;

import cn.allenex.flowtimezh.R;

/** The duration and end sound set on the settings screen are what the next session uses. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeditationTimeSettingTest extends MeditationSupport {

    /** Opens the settings from the unguided pre-settings screen, picks, goes back and starts. */
    static MeditationWithoutGuideActivity chooseAndStart(int timeIndex, int soundIndex) {
        UnguidePreSettingsActivity preSettings = UnguidedSessionTest.preSettings();
        tap(preSettings, R.id.rl_end_sound_bg);
        // Back must finish the settings screen so that pre-settings is in front again when Start
        // is tapped.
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
        // Positions 0 and 2 give 10:00 and a sound that plays; with a 3000 ms bell, the bell is
        // still playing right after the countdown ends.
        MeditationWithoutGuideActivity session = chooseAndStart(0, 2);
        assertEquals("10:00", UnguidedSessionTest.shown(session));
        tap(session, R.id.ppb_play_unguide);
        // 600_000 ms is exactly the ten minutes shown, so the countdown reaches 00:00.
        idle(600_000);
        assertEquals("00:00", UnguidedSessionTest.shown(session));
        assertTrue("the bell plays", session.mediaPlayer.isPlaying());
    }

    @Test
    public void noEndSoundChosenEndsInSilence() {
        mediaLength(3000);
        // Position 4 is 30:00 and end sound 0 is none, so at the end no player exists.
        MeditationWithoutGuideActivity session = chooseAndStart(4, 0);
        assertEquals("30:00", UnguidedSessionTest.shown(session));
        tap(session, R.id.ppb_play_unguide);
        // 1_800_000 ms is the full thirty minutes.
        idle(1_800_000);
        assertEquals("00:00", UnguidedSessionTest.shown(session));
        assertNull(session.mediaPlayer);
    }

    /** The pre-settings' custom cell opens the picker, which is set to the time and closed with the button. */
    static void pickCustom(UnguidePreSettingsActivity preSettings, int hours, int minutes, int button) {
        // Position 5 of the time list is the custom cell; its first child is the view that takes
        // the click.
        View cell = ((ViewGroup) item(preSettings.findViewById(R.id.rv_time_list), 5)).getChildAt(0);
        assertTrue(cell.isShown());
        cell.performClick();
        assertTrue(preSettings.findViewById(button).isShown());
        Calendar time = Calendar.getInstance();
        // Only the hour and minute fields matter; 0 and 35 mean a 35-minute duration.
        time.set(Calendar.HOUR_OF_DAY, hours);
        time.set(Calendar.MINUTE, minutes);
        preSettings.pickView.setDate(time);
        tap(preSettings, button);
    }

    @Test
    public void customTimePickedInThePreSettingsIsUsedByTheNextSession() {
        mediaLength(3000);
        UnguidePreSettingsActivity preSettings = UnguidedSessionTest.preSettings();
        pickCustom(preSettings, 0, 35, R.id.tv_confirm);
        // After OK, the picker is gone and the cell shows the minutes with the "min" unit.
        assertFalse("OK closes the picker", preSettings.pickView.isShowing());
        assertTrue(preSettings.findViewById(R.id.tv_min).isShown());
        assertEquals("35", ((TextView) preSettings.findViewById(R.id.tv_min)).getText().toString());
        assertEquals("min", ((TextView) preSettings.findViewById(R.id.tv_min_unit)).getText().toString());
        savePng(preSettings, "unguide_pre_settings_custom");
        tap(preSettings, R.id.btn_start);
        // The chosen 35 minutes start the session at 35:00.
        assertEquals("35:00", UnguidedSessionTest.shown(next(preSettings)));
    }

    @Test
    public void underThreeMinutesIsRefusedAndCancelKeepsTheEarlierTime() {
        mediaLength(3000);
        UnguidePreSettingsActivity preSettings = UnguidedSessionTest.preSettings();
        // Choosing position 1 (10 minutes) first gives Cancel an earlier choice to return to.
        tapItem(preSettings.findViewById(R.id.rv_time_list), 1);
        pickCustom(preSettings, 0, 2, R.id.tv_confirm);
        // 0:02 is under three minutes, so the refusal tip is toasted.
        assertEquals(preSettings.getString(R.string.meditation_time_lesson_5_min_tip), ShadowToast.getTextOfLatestToast());
        assertTrue("0:02 is refused, the picker stays", preSettings.pickView.isShowing());
        tap(preSettings, R.id.tv_cancel);
        assertFalse("Cancel closes the picker", preSettings.pickView.isShowing());
        assertTrue("10 shows chosen again", preSettings.timeList.get(1).getSelected());
        tap(preSettings, R.id.btn_start);
        assertEquals("10:00", UnguidedSessionTest.shown(next(preSettings)));
    }
}
