/*
 * Signs in a new phone user, finds that user's row and goal in the backend store, and opens the
 * main screen, whose category tabs are read from the adapter. Tapping the tab bar's header icon
 * opens the reorder screen. There dragByHandle stands for a finger moving the first row down two
 * places. Leaving the screen must write the new order into the goal's CategoryPreference and
 * reorder Home's tabs. The final await reads the goal object fetched before the drag, so it relies
 * on that object showing the saved value.
 */
package cn.allenex.flowtime.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import cn.allenex.flowtime.ScreenSupport;
import cn.allenex.flowtime.app.AppPreferences;
import cn.allenex.flowtime.database.UserGoalDao;
import cn.allenex.flowtime.database.model.CategoryModel;
import cn.allenex.flowtimezh.R;
import ui.adapter.ItemAdapter;

/**
 * Home's category tab bar opens the reorder screen; a dragged category
 * is saved to the user's goal (CategoryPreference) and Home's category tabs follow the new order.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CategoryReorderTest extends ScreenSupport {

    static List<String> tabNames(RecyclerView tabs) {
        List<String> names = new ArrayList<>();
        // Names come from the adapter's data, not from the views, so tabs off screen still count.
        // Every item is cast to CategoryModel.
        for (Object category : ((ItemAdapter) tabs.getAdapter()).getData()) names.add(((CategoryModel) category).getName());
        return names;
    }

    /** A finger on the row's drag handle: held (long press), moved down by the given rows and a half, lifted. */
    private static void dragByHandle(RecyclerView rows, int position, int down) {
        // Lays the list out first, so view holders for the positions exist before the row is
        // looked up.
        SessionsScreenSupport.layOut(rows);
        View row = rows.findViewHolderForAdapterPosition(position).itemView;
        View handle = row.findViewById(R.id.iv_drag);
        assertNotNull("the row has no drag handle", handle);
        assertTrue(handle.isShown() && handle.getWidth() > 0 && handle.getHeight() > 0);
        // The handle's centre in the RecyclerView's frame: row offset plus handle offset plus half
        // the handle's size.
        float x = row.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        float y = row.getTop() + handle.getTop() + handle.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The long click follows the press, standing for the hold that starts a drag.
        handle.performLongClick();
        // Moves in half-row steps, laying out after each one. For down = 2 there are five moves,
        // ending 2.5 rows below the start, 500 ms after the press.
        for (int step = 1; step <= 2 * down + 1; step++) {
            rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 100 * step, MotionEvent.ACTION_MOVE, x, y + row.getHeight() * step / 2f, 0));
            SessionsScreenSupport.layOut(rows);
        }
        // The lift comes 100 ms after the last move, at the same point: down + 0.5 rows below the
        // start.
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 100 * (2 * down + 2), MotionEvent.ACTION_UP, x, y + row.getHeight() * (down + 0.5f), 0));
        idle(1000);
        SessionsScreenSupport.layOut(rows);
    }

    @Test
    public void aDraggedCategoryIsSavedAndHomeShowsTheNewOrder() {
        AppPreferences.getInstance().getEditor().clear().commit();
        // A suffix from 0 to 9999 taken from the nanosecond clock, so the account is very likely
        // new in this run.
        String phone = "+44700903" + System.nanoTime() % 10000;
        signIn(phone);
        // A new account: its order is the catalogue's (the stand-in's default), Breathing first.
        int user = backend.rows("users", null).stream().filter(row -> row.has("_phone")
                && phone.equals(row.get("_phone").getAsString())).findFirst().get().get("ID").getAsInt();
        JsonObject goal = backend.rows("goals", user).get(0);
        MainActivity main = launch();
        RecyclerView tabs = main.findViewById(R.id.rv_category);
        await("category tabs", () -> tabNames(tabs).size() == 4);
        // Waits until the signed-in user's goal is present in the local UserGoalDao before the
        // reorder starts.
        await("the goal synced", () -> new UserGoalDao(main).getByUser(AppPreferences.getInstance().getUserId()) != null);
        assertEquals(List.of("For you", "Breathing", "Focus", "Sleep"), tabNames(tabs));

        // The tab bar's reorder control is an icon at the 24dp that the bar gives it.
        View reorderControl = ((ItemAdapter) tabs.getAdapter()).headerLayout.getChildAt(0);
        savePng(main, "home_tabs");
        assertTrue(reorderControl instanceof ImageView && ((ImageView) reorderControl).getDrawable() != null);
        assertTrue(reorderControl.isShown() && reorderControl.getWidth() > 0 && reorderControl.getHeight() > 0);
        reorderControl.performClick();
        CategoryReorderActivity reorder = next(main);
        RecyclerView list = reorder.findViewById(R.id.rv_list);
        idle(300);
        savePng(reorder, "category-reorder");
        // A finger drags Breathing by its handle from the top to the bottom.
        dragByHandle(list, 0, 2);
        assertEquals("Breathing", ((TextView) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_label)).getText().toString());
        reorder.findViewById(R.id.iv_back).performClick();

        // The saved preference string must equal the new order exactly; Home's tabs must then show
        // the same order after "For you".
        await("the order saved", () -> "2,3,1".equals(goal.get("CategoryPreference").getAsString()));
        await("Home's tabs in the new order", () -> tabNames(tabs).equals(List.of("For you", "Focus", "Sleep", "Breathing")));
    }
}
