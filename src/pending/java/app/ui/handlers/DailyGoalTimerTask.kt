/*
 * Timer task that works on the UI thread. It sets the adapter's focused flag when t_focused_goal
 * reaches the adapter's goal total. It then shows the focused hint only when the activity's
 * focused flag is set and the adapter's selected page differs from t_focused_goal; otherwise it
 * hides the hint.
 */
package app.ui.handlers

import cn.allenex.flowtime.ui.activity.DailyGoalSettingsActivity
import java.util.TimerTask

class DailyGoalTimerTask(private val activity: DailyGoalSettingsActivity) : TimerTask() {
    override fun run() {
        activity.runOnUiThread {
            (activity.rv_goal.adapter as GoalsAdapter).run {
                focused = activity.t_focused_goal >= activity.calculateGoalTotal(goalsDataEntity)
            }
            if (activity.focused) {
                val pageSelectPosition =
                    (activity.rv_goal.adapter as GoalsAdapter).getPageSelectPosition()
                if (pageSelectPosition != activity.t_focused_goal) {
                    activity.showFocusedHint()
                } else {
                    activity.hideFocusedHint()
                }
            } else {
                activity.hideFocusedHint()
            }
        }
    }
}
