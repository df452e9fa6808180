/*
 * Starts a Timer on finger down that runs DailyGoalUpdateTask at once and then every 200 ms, and
 * cancels it on up or cancel; the timer is stored on the activity so the release event can reach
 * it.
 */
package app.ui.handlers;

import android.view.MotionEvent;
import android.view.View;

import cn.allenex.flowtime.ui.activity.DailyGoalSettingsActivity;

/** Hold-to-repeat touch listener for DailyGoalSettingsActivity: a timer runs while pressed. */
public final class DailyGoalTouchListener implements View.OnTouchListener {
    public final DailyGoalSettingsActivity activity;

    public DailyGoalTouchListener(DailyGoalSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // 0 and 1 are the values of MotionEvent.ACTION_DOWN and ACTION_UP.
        int actionDown = 0;
        int actionUp = 1;

        Integer action = event == null ? null : Integer.valueOf(event.getAction());
        if (action != null && action == actionDown) {
            activity.timer = new java.util.Timer();
            java.util.Timer t = activity.timer;
            if (t != null) {
                t.schedule(new DailyGoalUpdateTask(activity), 0, 200);
            }
        } else if (action != null && (action == actionUp || action == MotionEvent.ACTION_CANCEL)) {
            java.util.Timer t = activity.timer;
            if (t != null) {
                t.cancel();
            }
        }
        // Consumes every event so this view keeps receiving the gesture, including the up that
        // stops the timer.
        return true;
    }
}
