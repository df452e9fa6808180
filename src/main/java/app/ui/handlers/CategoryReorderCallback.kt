/*
 * Handles the outcome of saving a user goal from the category reorder screen. A successful save
 * dismisses the loading dialog when one exists, posts a MessageEvent with code 22 on the default
 * EventBus, then finishes the activity. A save error shows the message and finishes without
 * posting anything. Update and fetch callbacks do nothing.
 */
package app.ui.handlers

import cn.allenex.flowtime.mvp.view.UserGoalCallback
import analytics.Analytics
import cn.allenex.flowtime.mvp.model.MessageEvent
import cn.allenex.flowtime.mvp.model.UserGoalEntity
import cn.allenex.flowtime.ui.activity.CategoryReorderActivity
import org.greenrobot.eventbus.EventBus

internal class CategoryReorderCallback(private val activity: CategoryReorderActivity) : UserGoalCallback {
    override fun onGoalSaved(entity: UserGoalEntity?) {
        if (activity.loadingDialog != null) {
            activity.loadingDialog!!.dismiss()
        }
        val messageEvent = MessageEvent()
        messageEvent.messageCode = 22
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
        activity.finish()
    }
}
