/*
 * Checks that the year read from TimeRuler's scroll position matches the year that was set. The
 * ruler is placed in a 1000×200 frame inside a started activity and laid out first. setValueTo and
 * getValue are then compared at 1986, at startYear, at endYear, and five years past the end.
 */
package cn.allenex.flowtime.ui.view.timeruler;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

/** The onboarding year pickers read the year back from the ruler's scroll position. */
@RunWith(RobolectricTestRunner.class)
public class TimeRulerTest {

    /**
     * Idling the main looper after setContentView runs the pending layout, so the ruler already
     * has its 1000-pixel width when a value is set.
     */
    private static TimeRuler laidOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TimeRuler ruler = new TimeRuler(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(ruler, new FrameLayout.LayoutParams(1000, 200));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        return ruler;
    }

    @Test
    public void valueSetIsTheValueReadFromTheScroll() {
        TimeRuler ruler = laidOut();
        ruler.setValueTo(1986f);
        assertEquals(1986, ruler.getValue());
        // startYear and endYear are read from the ruler itself, so both end checks follow whatever
        // range it was built with.
        ruler.setValueTo(ruler.startYear);
        assertEquals(ruler.startYear, ruler.getValue());
        ruler.setValueTo(ruler.endYear);
        assertEquals(ruler.endYear, ruler.getValue());
        // Outside the range the ruler goes back to its start instead of clamping.
        ruler.setValueTo(ruler.endYear + 5);
        assertEquals(ruler.startYear, ruler.getValue());
    }
}
