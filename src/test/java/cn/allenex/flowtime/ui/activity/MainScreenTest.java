/*
 * Exercises the main screen against the backend's catalogue. startSignedIn clears preferences,
 * signs in a new number and launches the app. shownTab, tapTab and texts read which tab fragment
 * is visible, switch tabs through the bar and gather visible text. card() reads a list's card at a
 * position and returns an empty list until that card exists, so awaits can poll on it. One test
 * changes the backend store itself and restores it in a finally block, so later tests see the same
 * catalogue.
 */
package cn.allenex.flowtime.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import app.journey.HomeFragment;
import app.journey.MeFragment;
import app.ui.handlers.MainLessonSyncCallback;
import cn.allenex.flowtime.ScreenSupport;
import cn.allenex.flowtime.app.AppPreferences;
import cn.allenex.flowtime.database.MeditationTagsDao;
import cn.allenex.flowtime.database.NewLessonDao;
import cn.allenex.flowtime.database.TeacherDao;
import cn.allenex.flowtime.database.model.NewLessonModel;
import cn.allenex.flowtimezh.R;

/**
 * A signed-in start opens the main screen, whose start-up sync lands in the
 * database, whose tab bar switches Home / Statistics / Me, and whose Home lists the catalogue's
 * lessons as cards with their titles and images; a card tap posts the user action.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest extends ScreenSupport {

    static MainActivity startSignedIn() {
        // Clearing first drops any token left from earlier tests before the new sign-in.
        AppPreferences.getInstance().getEditor().clear().commit();
        // The time-derived suffix gives each call a different phone number most of the time.
        signIn("+44700902" + System.nanoTime() % 10000);
        return launch();
    }

    static Fragment shownTab(MainActivity main) {
        // The shown tab is the fragment in fl_content that is not hidden; the method returns null
        // when none is shown.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.fl_content && !fragment.isHidden()) return fragment;
        }
        return null;
    }

    static void tapTab(MainActivity main, int index) {
        // The tab views are the children of ctl_main's first child, in bar order: 0 Home, 1
        // Statistics, 2 Me.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.ctl_main)).getChildAt(0);
        tabs.getChildAt(index).performClick();
        // 300 ms of idle time lets the fragment switch finish before a caller reads shownTab.
        idle(300);
    }

    static List<String> texts(View view, List<String> out) {
        // A view that is not VISIBLE is skipped together with all its children, so hidden text
        // never counts. The walk is depth first and appends to out.
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    @Test
    public void tabBarSwitchesTabsAndStartSyncLands() throws Exception {
        MainActivity main = startSignedIn();
        await("lessons, tags and teachers synced", () -> {
            try {
                // The catalogue holds 6 lessons, 5 tags and 2 teachers. countOf throws checked
                // exceptions, which are rethrown as AssertionError so the await fails at once.
                return new NewLessonDao(main).newLessonDao.countOf() == 6
                        && new MeditationTagsDao(main).meditationTagsDao.countOf() == 5
                        && new TeacherDao(main).teacherDao.countOf() == 2;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Lesson id 2 must arrive with its name.
        assertEquals("Box breathing", new NewLessonDao(main).newLessonDao.queryForEq("id", 2).get(0).getName());
        List<String> bar = texts(main.findViewById(R.id.ctl_main), new ArrayList<>());
        assertTrue(bar.toString(), bar.containsAll(List.of(main.getString(R.string.main_bar_title_home),
                main.getString(R.string.main_bar_title_statistics), main.getString(R.string.main_bar_title_me))));
        assertTrue(shownTab(main) instanceof HomeFragment);
        tapTab(main, 2);
        assertTrue(shownTab(main) instanceof MeFragment);
        // A screen opened from the Me tab and left again: the main screen resumes on the Me tab.
        tap(main, R.id.item_reminder);
        assertNotNull(nextIntent(main));
        // Pausing and resuming the main activity is what leaving the opened screen does to it.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        idle(300);
        assertTrue(shownTab(main) instanceof MeFragment);
        tapTab(main, 1);
        // Compared by simple class name.
        assertEquals("TrendFragment", shownTab(main).getClass().getSimpleName());
        tapTab(main, 0);
        assertTrue(shownTab(main) instanceof HomeFragment);
    }

    @Test
    public void homeListsLessonCardsAndACardOpensItsLesson() {
        MainActivity main = startSignedIn();
        RecyclerView sounds = main.findViewById(R.id.rv_relaxing_sounds);
        await("the relaxing-sound card", () -> sounds.getChildCount() > 0);
        // The card's picture is the stand-in's cover (Glide may keep it from an earlier test), decoded
        // at the picture's own size (120dp).
        ImageView picture = sounds.getChildAt(0).findViewById(R.id.civ_pic);
        await("the card's cover", () -> picture.getDrawable() instanceof BitmapDrawable);
        // The bitmap is decoded at the view's 120dp size in pixels; at density 3 that is 360 px
        // wide.
        assertEquals(Math.round(120 * main.getResources().getDisplayMetrics().density),
                ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
        // A second of idle time lets Home settle before its picture is saved.
        idle(1000);
        savePng(main, "main-home");
        assertFalse("no crash card on a fresh install", main.findViewById(R.id.card_crash_tip).isShown());
        assertTrue(texts(sounds.getChildAt(0), new ArrayList<>()).contains("Rain on leaves"));
        // The category tabs: "For you" and the catalogue's three categories.
        assertEquals(4, ((ui.adapter.ItemAdapter) ((RecyclerView) main.findViewById(R.id.rv_category)).getAdapter()).getData().size());
        // Their names have room between them.
        List<View> names = new ArrayList<>();
        RecyclerView categories = main.findViewById(R.id.rv_category);
        for (int i = 0; i < categories.getChildCount(); i++) {
            View name = categories.getChildAt(i).findViewById(R.id.tv_category);
            // Only names that are shown and have a width are measured, so off-screen or unbound
            // cards are left out.
            if (name != null && name.isShown() && name.getWidth() > 0) names.add(name);
        }
        int[] first = new int[2], second = new int[2];
        names.get(0).getLocationInWindow(first);
        names.get(1).getLocationInWindow(second);
        // The gap is the second name's left edge minus the first name's right edge, and it must be
        // at least 12dp, for example 36 px at density 3.
        assertTrue(second[0] - first[0] - names.get(0).getWidth() >= 12 * main.getResources().getDisplayMetrics().density);

        sounds.getChildAt(0).performClick();
        // The card is lesson 6. The server must keep a user action for it before the opened screen
        // is checked.
        await("the tap's user action kept by the server", () -> backend.rows("user_actions", null).stream()
                .anyMatch(action -> action.get("LessonID").getAsInt() == 6));
        Intent lesson = nextIntent(main);
        assertEquals(UnguidePreSettingsActivity.class.getName(), lesson.getComponent().getClassName());
        assertEquals("Rain on leaves", lesson.getStringExtra("unguideLessonName"));
        assertEquals("media/lesson/6.mp3", lesson.getStringExtra("soundFileUrl"));
    }

    /** The texts of a list's card at the position (the list laid out, so its cards are bound). */
    static List<String> card(RecyclerView list, int position) {
        // Returns an empty list when the list has no adapter or fewer than position + 1 items, so
        // polls made before the data arrives simply fail and retry.
        return list.getAdapter() == null || list.getAdapter().getItemCount() <= position ? List.of()
                : texts(MeditationSupport.item(list, position), new ArrayList<>());
    }

    @Test
    public void lessonsSyncedAfterTheListsRefreshTheirCards() throws Exception {
        MainActivity main = startSignedIn();
        RecyclerView recommended = main.findViewById(R.id.rv_recommend_lessons);
        await("the recommendations", () -> card(recommended, 0).contains("Box breathing"));
        // A sync that lands after the lists (a slow start) changes the lesson: its card follows.
        NewLessonModel lesson = new NewLessonDao(main).newLessonDao.queryForEq("name", "Box breathing").get(0);
        lesson.setName("Box breathing, slow");
        new MainLessonSyncCallback(main).onSuccess(List.of(lesson));
        // Runs what the callback posted to the main looper before the card is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the card shows the synced lesson", card(recommended, 0).contains("Box breathing, slow"));
    }

    @Test
    public void forYouListsShowTheServersLessonsAndTheirCardsOpenThem() {
        MainActivity main = startSignedIn();
        RecyclerView free = main.findViewById(R.id.rv_today_free);
        RecyclerView picks = main.findViewById(R.id.rv_flowtime_pick);
        RecyclerView recommended = main.findViewById(R.id.rv_recommend_lessons);
        RecyclerView popular = main.findViewById(R.id.rv_popular_lessons);
        // The stand-in's today's free lesson (a paid one, by the day), picks, recommendations, popular lessons by category.
        List<String> paid = List.of("Box breathing", "Open awareness", "Body scan for sleep");
        // The free card must show one of the three paid lessons, and which one depends on the day.
        // The other lists hold fixed lessons at fixed positions.
        await("the for-you lists", () -> card(free, 0).stream().anyMatch(paid::contains)
                && card(picks, 0).contains("Single point focus") && card(picks, 1).contains("Body scan for sleep")
                && card(recommended, 0).contains("Box breathing") && card(recommended, 1).contains("Open awareness")
                && card(popular, 0).containsAll(List.of("Breathing", "Three-minute breath", "Box breathing")));
        savePng(main, "main-home-lists");
        // The pick at position 1 is locked, so its lock icon must be visible and laid out.
        View lock = MeditationSupport.item(picks, 1).findViewById(R.id.iv_lock);
        assertTrue("the locked pick shows its lock", lock.isShown() && lock.getWidth() > 0);

        // The free lesson's name is read off its card, so the intent it opens can be compared with
        // it.
        String todays = card(free, 0).stream().filter(paid::contains).findFirst().get();
        MeditationSupport.tapItem(free, 0);
        assertEquals(todays, nextIntent(main).getStringExtra("lessonName"));
        MeditationSupport.tapItem(picks, 0);
        Intent pick = nextIntent(main);
        assertEquals(MeditationActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals("Single point focus", pick.getStringExtra("lessonName"));
        MeditationSupport.tapItem(picks, 1);
        // Tapping the locked pick opens the premium screen instead of the lesson.
        assertEquals(PremiumGoActivity.class.getName(), nextIntent(main).getComponent().getClassName());
    }

    /** On a 360x640dp phone: a popular column shows each of its lessons, and a swipe up on it scrolls Home. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void popularColumnShowsAllItsLessonsAndASwipeOnItScrollsHome() {
        // A category of two lessons of the test's own, in the stand-in's catalogue.
        JsonArray categories = backend.store.get("categories").getAsJsonArray();
        JsonArray lessons = backend.store.get("lessons").getAsJsonArray();
        // The new category is a copy of the first category with ID 4.
        JsonObject walking = categories.get(0).getAsJsonObject().deepCopy();
        walking.addProperty("ID", 4);
        walking.addProperty("Name", "Walking");
        categories.add(walking);
        List<JsonObject> own = new ArrayList<>();
        for (String name : List.of("Slow walk", "Mindful steps")) {
            // Each new lesson copies the first lesson and takes IDs 100 and 101 in category 4.
            JsonObject lesson = lessons.get(0).getAsJsonObject().deepCopy();
            lesson.addProperty("ID", 100 + own.size());
            lesson.addProperty("Name", name);
            lesson.addProperty("Category", 4);
            own.add(lesson);
            lessons.add(lesson);
        }
        // The try begins only after the store is changed, so the finally block always takes the
        // additions out again.
        try {
            MainActivity main = startSignedIn();
            RecyclerView popular = main.findViewById(R.id.rv_popular_lessons);
            // Four popular columns: the catalogue's three categories plus the added one.
            await("the popular columns", () -> popular.getAdapter() != null && popular.getAdapter().getItemCount() == 4);
            // Scrolling to position 3 makes its column bound, so card() can read it.
            popular.scrollToPosition(3);
            await("the own category's column", () -> card(popular, 3).containsAll(List.of("Walking", "Slow walk", "Mindful steps")));
            // A fresh layout pass and idle time before the column's height is measured.
            main.getWindow().getDecorView().requestLayout();
            idle(300);
            RecyclerView column = popular.getLayoutManager().findViewByPosition(3).findViewById(R.id.rv_popular_lessons_category);
            // canScrollVertically(1) is false when the column's content fits its height, meaning
            // both lessons show without any inner scrolling.
            assertFalse("the column holds both lessons at their height", column.canScrollVertically(1));

            ScrollView home = main.findViewById(R.id.sv_data);
            int before = home.getScrollY();
            Rect shown = new Rect();
            assertTrue(column.getGlobalVisibleRect(shown));
            // All events share this down time, so they form one gesture.
            long t = SystemClock.uptimeMillis();
            View root = main.getWindow().getDecorView();
            root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, shown.centerX(), shown.centerY(), 0));
            // Ten moves, 16 ms apart, each 20 px higher than the last, so the finger ends 200 px
            // above where it started; the up event lands there.
            for (int i = 1; i <= 10; i++) {
                root.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, shown.centerX(), shown.centerY() - 20 * i, 0));
            }
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, shown.centerX(), shown.centerY() - 200, 0));
            idle(300);
            // The drag on the column must reach Home's ScrollView, so its scroll offset grows.
            assertTrue("Home scrolled", home.getScrollY() > before);
        } finally {
            // Removes the added category and lessons from the shared store even when the test
            // fails.
            categories.remove(walking);
            own.forEach(lessons::remove);
        }
    }
}
