/*
 * Timer task that, on the UI thread, refreshes goal progress from calculateGoalTotal, copies the
 * total into the adapter's currentGoal and focused fields, and updates the centre decoration's
 * count.
 */
package app.ui.handlers

import cn.allenex.flowtime.ui.activity.DailyGoalSettingsActivity
import java.util.TimerTask

class DailyGoalUpdateTask(private val activity: DailyGoalSettingsActivity) : TimerTask() {
    override fun run() {
        activity.runOnUiThread {
            val goalTotal = activity.calculateGoalTotal(activity.goalsDataEntity)
            activity.updateGoalProgress(goalTotal)
            (activity.rv_goal.adapter as? GoalsAdapter)?.run {
                try {
                    // Any exception from this total is dropped, so the steps below still run.
                    currentGoal = activity.calculateGoalTotal(goalsDataEntity)

                } catch (ex: Exception) {

                }

            }
            (activity.rv_goal.adapter as? GoalsAdapter)?.run {
                focused = activity.t_focused_goal >= activity.calculateGoalTotal(goalsDataEntity)
            }

            activity.center_item_decoration?.run {
                // Rounds goalTotal / 60 half up: 150 gives 2 with remainder 30, so 3; 89 gives 1
                // with remainder 29, so 1. The list is redrawn only when the count changes.
                var count = goalTotal / 60
                if (goalTotal % 60 >= 30) {
                    count += 1
                }
                if (this.count != count) {
                    this.count = count
                    this.invalidate(activity.rv_goal)
                }
            }

        }
    }

}
