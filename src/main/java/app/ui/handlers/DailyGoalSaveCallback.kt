/*
 * Handles the result of saving the daily goal. On success it stamps the returned entity with the
 * current user id and stores it locally when a goal DAO exists. It then dismisses the loading
 * dialog, posts a MessageEvent with code 16 and finishes. A save error shows the message, then
 * takes the same dismiss, post and finish path, so listeners get code 16 either way.
 */
package app.ui.handlers

import cn.allenex.flowtime.mvp.view.UserGoalCallback
import analytics.Analytics
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.mvp.model.MessageEvent
import cn.allenex.flowtime.mvp.model.UserGoalEntity
import cn.allenex.flowtime.ui.activity.DailyGoalSettingsActivity
import org.greenrobot.eventbus.EventBus

internal class DailyGoalSaveCallback(private val activity: DailyGoalSettingsActivity) : UserGoalCallback {
    override fun onGoalSaved(entity: UserGoalEntity?) {
        // A null entity skips the local save but still posts and finishes.
        if (entity != null) {
            entity.user = AppPreferences.getInstance().userId
            if (activity.userGoalDao != null) {
                activity.userGoalDao!!.save(entity)
            }
        }
        if (activity.loadingDialog != null) {
            activity.loadingDialog!!.dismiss()
        }
        val messageEvent = MessageEvent()
        messageEvent.messageCode = 16
        EventBus.getDefault().post(messageEvent)
        activity.finish()
    }

    override fun onGoalUpdated(entity: UserGoalEntity?) {}
    override fun onFetchError(error: String) {}
    override fun onSaveError(error: String) {
        Analytics.showError(activity, error)
        if (activity.loadingDialog != null) {
            activity.loadingDialog!!.dismiss()
        }
        val messageEvent = MessageEvent()
        messageEvent.messageCode = 16
        EventBus.getDefault().post(messageEvent)
        activity.finish()
    }
}
