/*
 * Checks GoalRingView's ring animations. durationFor maps a sweep in degrees to milliseconds, and
 * after the main looper runs for three seconds, each of the three sweep offsets must equal the
 * value passed to setProgress.
 */
package cn.allenex.flowtime.ui.view.GoalRingProgressView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The daily-goal rings end at the progress they are given, one animation per ring. */
@RunWith(RobolectricTestRunner.class)
public class GoalRingViewTest {

    @Test
    public void animatedRingsEndAtTheirProgress() {
        GoalRingView ring = new GoalRingView(RuntimeEnvironment.getApplication());
        ring.setProgress(400f, 90f, 720f, false, true);
        // A ring of two laps (720 degrees) animates for 1.5 s, one of three laps for 2 s.
        assertEquals(1500L, ring.durationFor(720f));
        assertEquals(2000L, ring.durationFor(1080f));
        // One lap takes one second, so each lap past the first adds half a second: 360 gives 1000,
        // 720 gives 1500, 1080 gives 2000.
        assertEquals(1000L, ring.durationFor(360f));
        // Three seconds is longer than the longest animation started here (1.5 s for the
        // 720-degree ring), so every ring has finished before its offset is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(400f, ring.getFirstSweepAngleOffset(), 0.01f);
        assertEquals(90f, ring.getSecondSweepAngleOffset(), 0.01f);
        assertEquals(720f, ring.getThirdSweepAngleOffset(), 0.01f);
    }
}
