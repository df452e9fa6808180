/*
 * Drives the meditation session screens against a simulated headband under Robolectric with native
 * graphics. The first test goes through the contact check, reads the figures shown in the panels
 * tagged Emotion, Heart and Brainwave, and then drops the link twice, the second time with the
 * device out of range, to check the interrupt overlay and the reconnect. The second test starts a
 * session with Bluetooth on but no headband, then connects one through the device screens. The
 * numbers and curve helpers walk a panel's view tree depth-first, so results follow child order.
 */
package cn.allenex.flowtime.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import cn.allenex.ble.HeadbandManager;
import cn.allenex.ble.SimulatedBleLink;
import cn.allenex.flowtime.ui.device.DeviceScreenSupport;
import cn.allenex.flowtime.ui.fragment.MeditationFragment;
import cn.allenex.flowtime.ui.view.MeditationBrainwaveView;
import cn.allenex.flowtimezh.R;

/** A session with the (simulated) headband: contact check, live values, disconnect and reconnect. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BiofeedbackTest extends MeditationSupport {

    /** The whole numbers a panel shows. */
    static List<String> numbers(View view) {
        List<String> found = new ArrayList<>();
        // The pattern accepts digits with an optional decimal part and an optional trailing
        // percent sign, such as "42", "3.5" or "18%". Text like "-1" or "72 bpm" is skipped.
        if (view instanceof TextView && ((TextView) view).getText().toString().matches("\\d+(\\.\\d+)?%?")) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Recurses into every child, so figures nested at any depth are collected.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(numbers(((ViewGroup) view).getChildAt(i)));
        }
        return found;
    }

    /** The panel's live curve (its chart). */
    static View curve(View panel) {
        // Returns the first LineView found depth-first, or null when the subtree has none.
        if (panel instanceof MeditationBrainwaveView.LineView) return panel;
        if (panel instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) panel).getChildCount(); i++) {
                View found = curve(((ViewGroup) panel).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** On a 360x640dp phone: the pre-settings' Start, then Next and Start of the contact check, are on screen and a finger starts the session. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void headbandValuesShowAndADisconnectInterruptsUntilItReconnects() {
        mediaLength(3000);
        UnguidePreSettingsActivity preSettings = UnguidedSessionTest.preSettings();
        connectHeadband(preSettings);
        HeadbandManager headband = HeadbandManager.getInstance(preSettings);
        fingerTap(preSettings.findViewById(R.id.btn_start));
        MeditationWithoutGuideActivity session = next(preSettings);

        tap(session, R.id.ppb_play_unguide);
        assertEquals("contact check shows", View.VISIBLE, session.findViewById(R.id.rl_sensor_check).getVisibility());
        // Six seconds of looper time let the contact check reach its good-contact page before the
        // lookup below.
        idle(6000);
        View contact = findText(session.findViewById(R.id.sensor_check_animate_layout), session.getString(R.string.meditation_sensor_contact_well));
        savePng(session, "biofeedback_contact");
        // The null check comes first because findText can return nothing when the text is not in
        // the subtree.
        assertTrue("the contact page says the contact is good", contact != null && contact.isShown() && contact.getHeight() > 0);
        fingerTap(session.findViewById(R.id.tv_sensor_next));
        assertTrue("Start card shows", session.findViewById(R.id.tv_sensor_start).isShown());
        fingerTap(session.findViewById(R.id.tv_sensor_start));
        // Start removes the check overlay entirely (GONE), not just makes it invisible.
        assertEquals(View.GONE, session.findViewById(R.id.rl_sensor_check).getVisibility());
        idle(10_000);
        savePng(session, "biofeedback_session");
        MeditationFragment panel = session.meditationFragment;
        View emotionCurve = curve(panel.rootView.findViewWithTag("Emotion"));
        // The curve must be on screen with a height while the sibling at index 1 of its parent is
        // hidden.
        assertTrue("the Emotion card's curve shows", emotionCurve.isShown() && emotionCurve.getHeight() > 0
                && !((ViewGroup) emotionCurve.getParent()).getChildAt(1).isShown());
        List<String> emotion = numbers(panel.rootView.findViewWithTag("Emotion"));
        List<String> heart = numbers(panel.rootView.findViewWithTag("Heart"));
        List<String> brainwave = numbers(panel.rootView.findViewWithTag("Brainwave"));
        System.out.println("attention/relaxation " + emotion + ", heart " + heart + ", bands " + brainwave);
        assertFalse("attention and relaxation", emotion.isEmpty());
        assertFalse("heart rate", heart.isEmpty());
        assertFalse("band powers", brainwave.isEmpty());
        View brainwaveCover = findText(panel.rootView.findViewWithTag("Brainwave"), session.getString(R.string.loading));
        assertFalse("the brainwave panel's loading cover is gone", brainwaveCover.isShown());
        // The HRV value is the child at index 1 of the parent that holds the HRV label.
        TextView hrv = (TextView) ((ViewGroup) findText(panel.rootView.findViewWithTag("Heart"), session.getString(R.string.hrv)).getParent()).getChildAt(1);
        assertTrue("live HRV: " + hrv.getText(), hrv.isShown() && hrv.getText().toString().matches("\\d+(\\.\\d+)?"));
        for (String tag : new String[] {"Heart", "Emotion", "Brainwave"}) {
            View shown = panel.rootView.findViewWithTag(tag);
            assertTrue(tag + " panel shown with a width", shown.isShown() && shown.getWidth() > 0);
        }
        assertFalse("no connect tip while connected", panel.rootView.findViewById(R.id.tv_minibar_text).isShown());
        // The shares are rounded separately, so the delta of 3 allows for that. For example,
        // 21+21+21+21+19 = 103 passes, while 104 fails.
        assertEquals("the five band shares add up to 100%: " + brainwave, 100,
                brainwave.stream().mapToInt(band -> Integer.parseInt(band.replace("%", ""))).sum(), 3);
        idle(5000);
        // Fails only when both panels are unchanged after five seconds, so a change in either one
        // passes.
        assertFalse("values move with the signal", emotion.equals(numbers(panel.rootView.findViewWithTag("Emotion")))
                && brainwave.equals(numbers(panel.rootView.findViewWithTag("Brainwave"))));

        // the headband drops the link
        headband.disconnect();
        // Half a second is enough for the interrupt overlay to appear after the disconnect.
        idle(500);
        View interrupt = panel.rootView.findViewById(R.id.miv_interrupt_device);
        assertEquals(View.VISIBLE, interrupt.getVisibility());
        assertNotNull(findText(interrupt, session.getString(R.string.can_t_connect_to_the_device)));
        // the screen reconnects by itself
        idle(7000);
        assertTrue(headband.isConnected());
        assertEquals(View.GONE, interrupt.getVisibility());

        // out of range at the first attempt: the screen keeps trying (5 s, then 15 s) until it is back,
        // more than 15 s after the cloud's last result; the reopened cloud session analyses again
        SimulatedBleLink.setDeviceInRange(false);
        headband.disconnect();
        idle(7000);
        // the code reads the wall clock, which the looper's idling does not move
        try { Thread.sleep(15_000); } catch (InterruptedException e) { throw new AssertionError(e); }
        SimulatedBleLink.setDeviceInRange(true);
        // After the 15 s of wall-clock sleep, 18 s of looper time covers at least one more retry,
        // which now finds the device in range.
        idle(18_000);
        assertTrue(headband.isConnected());
        assertFalse(interrupt.isShown());
        // The baseline is read again after the reconnect, so the comparison below measures values
        // produced by the reopened analysis, not the ones from before the drop.
        emotion = numbers(panel.rootView.findViewWithTag("Emotion"));
        brainwave = numbers(panel.rootView.findViewWithTag("Brainwave"));
        idle(5000);
        assertFalse("new analysis results after the reconnect", emotion.equals(numbers(panel.rootView.findViewWithTag("Emotion")))
                && brainwave.equals(numbers(panel.rootView.findViewWithTag("Brainwave"))));
    }

    /** Begun with the headband off, the session shows it as not connected and takes it up once it is connected from there. */
    @Test
    public void aSessionBegunWithoutTheHeadbandTakesItUpWhenItConnects() {
        mediaLength(3000);
        // Bluetooth is on but connectHeadband is not called, so the session opens with no headband
        // connected.
        DeviceScreenSupport.hostBluetooth(true);
        UnguidePreSettingsActivity preSettings = UnguidedSessionTest.preSettings();
        tap(preSettings, R.id.btn_start);
        MeditationWithoutGuideActivity session = next(preSettings);
        MeditationFragment panel = session.meditationFragment;
        View interrupt = panel.rootView.findViewById(R.id.miv_interrupt_device);
        // The disconnected state shows in two places: the overlay and the minibar's disconnect
        // row.
        assertTrue(interrupt.isShown() && panel.rootView.findViewById(R.id.rl_minibar_disconnect).isShown());
        // The overlay's "Connect device", then the headband's card on the device screens.
        fingerTap(findText(interrupt, session.getString(R.string.connect_device)));
        DeviceSelectActivity select = next(session);
        select.findViewById(R.id.card_headhand).findViewById(R.id.btn_connect).performClick();
        idle(500);
        DeviceCardConnectActivity card = DeviceScreenSupport.connectCard(next(select));
        card.findViewById(R.id.device_connect_card_headband).findViewById(R.id.btn_connect).performClick();
        DeviceScreenSupport.waitFor("the headband connected", () -> HeadbandManager.getInstance(card).isConnected());
        // Finishing the card screen returns to the session, and the idle gives it time to notice
        // the connection.
        card.finish();
        idle(5000);
        savePng(session, "biofeedback_connected_later");
        assertFalse("the not-connected overlay goes", interrupt.isShown());
        // Once connected, the minibar's connect row is shown in place of the disconnect row
        // checked earlier.
        assertTrue(panel.rootView.findViewById(R.id.rl_minibar_connect).isShown());
    }
}
