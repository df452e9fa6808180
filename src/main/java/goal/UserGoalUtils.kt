/*
 * Calls app.goal.getUserGoal, the same lookup behind UserGoalDao.resolve and findUserGoal, so all
 * three agree.
 */
package goal

import app.goal.getUserGoal
import cn.allenex.flowtime.database.UserGoalDao
import cn.allenex.flowtime.mvp.model.UserGoalEntity

object UserGoalUtils {
    /** The goal stored for the signed-in user (one row per user), or null. */
    fun getLastUserGoal(userGoalDao: UserGoalDao): UserGoalEntity? = getUserGoal(userGoalDao)
}
