/*
 * Checks the paywall on Home's category lessons for a user without premium. The test signs in,
 * waits for the Breathing tab and taps it, and waits until both a paid and a free lesson show. It
 * then taps each and reads the intent the tap started. touch sends a finger's down and up, because
 * the lists react to touches, and itemWithText finds a row by any text shown inside it.
 */
package cn.allenex.flowtime.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.allenex.flowtime.ScreenSupport;
import cn.allenex.flowtime.app.AppPreferences;
import cn.allenex.flowtimezh.R;

/**
 * Without premium, a tap on a category's paid lesson opens the
 * premium page; its free lesson opens the lesson.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaywallTest extends ScreenSupport {

    /** A tap on a list item as a finger makes it (the lists take taps through touch listeners). */
    private static void touch(RecyclerView list, View item) {
        // getLeft and getTop are relative to the list, which is the frame the dispatched events
        // use.
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(300);
    }

    private static View itemWithText(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only attached children are searched, so a row scrolled out of the list is not found
            // and null is returned.
            if (MainScreenTest.texts(list.getChildAt(i), new java.util.ArrayList<>()).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void lockedLessonOpensPremiumAndFreeLessonOpensItself() {
        MainActivity main = MainScreenTest.startSignedIn();
        // Guards the precondition that the paid and free outcomes below depend on.
        assertEquals(false, AppPreferences.getInstance().canAccessPremium());
        RecyclerView categories = main.findViewById(R.id.rv_category);
        // The category tabs load after launch, so the test polls until a Breathing tab appears.
        await("the category tabs", () -> itemWithText(categories, "Breathing") != null);
        touch(categories, itemWithText(categories, "Breathing"));
        RecyclerView lessons = main.findViewById(R.id.rv_category_lesson_list);
        await("the Breathing lessons", () -> itemWithText(lessons, "Box breathing") != null
                && itemWithText(lessons, "Three-minute breath") != null);
        savePng(main, "home-category-breathing");

        // The category list's cards (LessonAdapter kind 1) show no lock; its tap listener checks.
        View paid = itemWithText(lessons, "Box breathing");
        touch(lessons, paid);
        // Only the started component's class is compared, not its extras.
        assertEquals(PremiumGoActivity.class.getName(), nextIntent(main).getComponent().getClassName());

        View free = itemWithText(lessons, "Three-minute breath");
        touch(lessons, free);
        Intent lesson = nextIntent(main);
        assertEquals(MeditationActivity.class.getName(), lesson.getComponent().getClassName());
        // The free lesson's name is passed to the lesson screen in the lessonName extra.
        assertEquals("Three-minute breath", lesson.getStringExtra("lessonName"));
    }
}
