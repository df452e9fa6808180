/*
 * Walks a new user through every onboarding screen, from the index to the tags, and checks what
 * reaches the backend. Each screen is reached from the one before, and the Next buttons are first
 * tapped with no answer to confirm the screen stays. The born and when-started rulers are checked
 * for room to draw their numbers, and the meditated-before answers are checked against analytics
 * events. The tags screen waits for its tags before one is chosen. The final attributes row is
 * read by the signed-in user id and compared with the answers.
 */
package cn.allenex.flowtime.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import analytics.AnalyticsRecorder;
import cn.allenex.flowtime.app.AppPreferences;
import cn.allenex.flowtime.ui.view.timeruler.TimeRuler;
import cn.allenex.flowtime.ui.view.timeruler.TimeUnit;
import cn.allenex.flowtimezh.R;

/**
 * A new user signed in from the start answers the onboarding questions (name, gender, born
 * year, meditated before, when started, how often) and picks interest tags from the stand-in; the
 * answers reach the stand-in and the flow ends on the main screen. An empty name and no gender
 * chosen do not move on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnboardingScreensTest extends AccountSupport {

    @Test
    public void answersReachTheStandInAndEndOnMain() {
        UserDetailIndexActivity index = signInFromStart(newPhone());
        savePng(index, "onboarding_index");
        tap(index, R.id.btn_begin);
        UserDetailNameActivity name = next(index);
        savePng(name, "onboarding_name");
        // Next is off until a name is typed.
        assertFalse(name.findViewById(R.id.btn_name_next).isEnabled());
        tap(name, R.id.btn_name_next);
        assertStays(name);
        type(name, R.id.et_name, "Ada");
        assertTrue(name.findViewById(R.id.btn_name_next).isEnabled());
        tap(name, R.id.btn_name_next);
        UserDetailGenderActivity gender = next(name);
        // No gender chosen yet, so Next must keep this screen.
        tap(gender, R.id.btn_gender_next);
        assertStays(gender);
        tap(gender, R.id.ll_gender_female);
        tap(gender, R.id.btn_gender_next);
        UserDetailBornActivity born = next(gender);
        savePng(born, "onboarding_born");
        assertRulerNumbersShow(born, R.id.time_year, R.id.time_month);
        // No ruler is moved, so year and month keep their starting values; Birth is later checked
        // only for its shape.
        tap(born, R.id.btn_born_next);
        UserDetailHasMedBeforeActivity before = next(born);
        // Both buttons are tapped so that both answer events are recorded.
        tap(before, R.id.btn_never_med);
        tap(before, R.id.btn_has_med);
        // each answer reports its event: 4802 never meditated, 4801 meditated before
        assertTrue(AnalyticsRecorder.events().stream().anyMatch(e -> "4802".equals(e.getId())));
        assertTrue(AnalyticsRecorder.events().stream().anyMatch(e -> "4801".equals(e.getId())));
        tap(before, R.id.btn_has_med_next);
        UserDetailWhenStartMedActivity started = next(before);
        savePng(started, "onboarding_when_started");
        assertRulerNumbersShow(started, R.id.time_year);
        tap(started, R.id.btn_when_start_next);
        UserDetailHowOftenMedActivity often = next(started);
        tap(often, R.id.btn_daily);
        tap(often, R.id.btn_done);
        MeditationTagsActivity tags = next(often);
        // The tags arrive after the screen opens, so the test polls until the list is filled.
        await("the interest tags", () -> !tags.getTags().isEmpty());
        savePng(tags, "onboarding_tags");
        // The local tapItem indexes attached children, so position 0 is the first row on screen,
        // which is the first tag while the list is unscrolled.
        tapItem(tags.findViewById(R.id.rv_tags), 0);
        assertTrue(tags.getTags().get(0).isSelected());
        tap(tags, R.id.btn_done);
        assertTrue(next(tags) instanceof MainActivity);

        JsonObject answers = backend.rows("attributes", AppPreferences.getInstance().getUserId()).get(0);
        System.out.println("stand-in keeps " + answers);
        assertEquals("Ada", answers.get("Name").getAsString());
        // The answers' keys, as the profile and the Me tab read them.
        assertEquals("f", answers.get("Gender").getAsString());
        assertEquals("daily", answers.get("MeditationOften").getAsString());
        // Any year and month, with the day fixed at 01 and midnight UTC, for example
        // 1990-03-01T00:00:00Z.
        assertTrue(answers.get("Birth").getAsString().matches("\\d{4}-\\d{2}-01T00:00:00Z"));
        // A JSON form longer than two characters means more than an empty [] list.
        assertTrue(answers.get("Tags").toString().length() > 2);
    }

    /** Each ruler is tall enough for the number that its units draw above their tick. */
    private static void assertRulerNumbersShow(android.app.Activity screen, int... rulers) {
        for (int id : rulers) {
            TimeUnit unit = (TimeUnit) ((TimeRuler) screen.findViewById(id)).container.getChildAt(0);
            // The unit's height minus line width, tick height, text offset and text size must not
            // be negative; for example, 100 minus 2, 20, 10 and 40 leaves 28.
            assertTrue(unit.getHeight() - unit.lineWidth - unit.tickHeight - unit.textOffset - unit.textSize >= 0);
        }
    }

    /** A tap on the list's item at the position, as the finger gives it. */
    private static void tapItem(RecyclerView list, int position) {
        // getChildAt takes an index among attached children, unlike MeditationSupport.item, which
        // looks up an adapter position after a layout.
        View item = list.getChildAt(position);
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(300);
    }
}
