/*
 * Receives the result of a user goal sync for the main screen. A synced goal gets the current user
 * id and a string of its favorite lessons. It is then saved locally and announced on EventBus with
 * code 21. A sync error shows a toast; empty and silent-failure results do nothing.
 */
package app.ui.handlers

import cn.allenex.flowtime.mvp.view.UserGoalCallback
import analytics.Analytics
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.database.UserGoalDao
import cn.allenex.flowtime.mvp.model.MessageEvent
import cn.allenex.flowtime.mvp.model.UserGoalEntity
import cn.allenex.flowtime.ui.activity.MainActivity
import utils.AppInfoUtils
import org.greenrobot.eventbus.EventBus

internal class MainUserGoalCallback(private val activity: MainActivity) : UserGoalCallback {

    public override fun onUserGoalSynced(userGoal: UserGoalEntity?) {
        if (userGoal != null) {
            // The goal is stamped before saving, so the stored row belongs to the signed-in user.
            userGoal.user = AppPreferences.getInstance().userId
            userGoal.favoriteLessonsString = AppInfoUtils.lessonsToString(userGoal.favoriteLessons)
            UserGoalDao(Application.instance!!).save(userGoal)
            val event = MessageEvent()
            event.messageCode = 21
            EventBus.getDefault().post(event)
        }
    }

    override fun onUserGoalEmpty(any: UserGoalEntity?) {}

    public override fun onUserGoalError(error: String) {
        Analytics.showToast(activity, error)
    }

    override fun onUserGoalFailedSilently(error: String) {}
}
