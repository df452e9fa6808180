package app.ui.handlers

import cn.allenex.flowtime.database.UserGoalDao
import cn.allenex.flowtime.ui.activity.CategoryReorderActivity
import app.adapter.CategoryEditAdapter
import kotlin.jvm.internal.Ref
import ui.adapter.OrderChangeListener

class CategoryPreferenceSaver(
        private val managerProvider: Ref.ObjectRef<CategoryEditAdapter>,
        private val activity: CategoryReorderActivity,
        private val userGoalDaoProvider: Ref.ObjectRef<UserGoalDao>
) : OrderChangeListener {
    override fun onDragStart() {

    }

    override fun onDragEnd() {

    }

    // Saves the new category order as a comma-separated preference.
    override fun onOrderChanged() {
        var category: Any?
        var preference = ""
        // Each category is followed by a comma; e.g. [3, 1, 2] gives "3,1,2," before trimming.
        repeat(managerProvider.element.categories.size) {
            category = managerProvider.element.categories[it]
            preference += "$category,"
        }
        activity.userGoal?.let {
            // Dropping the last comma gives "3,1,2"; an empty list would make substring(0, -1)
            // throw.
            val substring = preference.substring(0, preference.length - 1)
            it.categoryPreference = substring
        }
        activity.userGoal?.let {
            // The goal is saved even when the preference line above did not run.
            userGoalDaoProvider.element.save(it)
        }
    }
}
