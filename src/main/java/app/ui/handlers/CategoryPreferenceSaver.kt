/*
 * Persists the user's category order when a drag in the category editor ends. Drag start and drag
 * move do nothing. On drag end, the adapter's current data is joined into one comma-separated
 * string, stored on the activity's userGoal, and saved through UserGoalDao.
 */
package app.ui.handlers

import cn.allenex.flowtime.database.UserGoalDao
import cn.allenex.flowtime.ui.activity.CategoryReorderActivity
import app.adapter.CategoryEditAdapter
import kotlin.jvm.internal.Ref
import ui.adapter.OrderChangeListener

class CategoryPreferenceSaver(
        private val managerProvider: CategoryEditAdapter,
        private val activity: CategoryReorderActivity,
        private val userGoalDaoProvider: UserGoalDao
) : OrderChangeListener {
    override fun onDragStarted() {

    }

    override fun onDragMoving() {

    }

    // Saves the new category order as a comma-separated preference.
    override fun onDragEnded() {
        var category: Any?
        var preference = ""
        // Appends each item's string form plus a comma. For example, data [3, 1, 2] builds
        // "3,1,2,".
        repeat(managerProvider.data.size) {
            category = managerProvider.data[it]
            preference += "$category,"
        }
        activity.userGoal?.let {
            // Drops the trailing comma, so "3,1,2," becomes "3,1,2". This needs at least one item:
            // with empty data the end index is -1 and substring throws.
            val substring = preference.substring(0, preference.length - 1)
            it.categoryPreference = substring
        }
        activity.userGoal?.let {
            userGoalDaoProvider.save(it)
        }
    }
}
