package repository

import app.goal.getUserGoal
import cn.allenex.flowtime.database.UserGoalDao
import cn.allenex.flowtime.mvp.model.UserGoalEntity

/** The signed-in user's stored goal, or null (see app.goal.getUserGoal). */
fun UserGoalDao.findUserGoal(): UserGoalEntity? = getUserGoal(this)
