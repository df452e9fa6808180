package app.ui.handlers

import cn.allenex.flowtime.ui.activity.DailyGoalSettingsActivity
import java.util.TimerTask

/**
 * Timer callback that hands its work over to the activity's UI thread.
 */
class DailyGoalResetTask(
    @JvmField val activity: DailyGoalSettingsActivity,
) : TimerTask() {
    /**
     * run is called on the Timer thread, so UI work is posted to the main thread.
     */
    override fun run() {
        activity.runOnUiThread(androidx.activity.c_2(activity, 3))
    }
}
