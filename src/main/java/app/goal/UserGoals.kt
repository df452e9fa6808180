package app.goal

import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.database.UserGoalDao
import cn.allenex.flowtime.mvp.model.UserGoalEntity

/** The signed-in user's stored goal, or null when there is none (or no dao). */
fun getUserGoal(userGoalDao: UserGoalDao?): UserGoalEntity? =
    userGoalDao?.getByUser(AppPreferences.getInstance().userId)
