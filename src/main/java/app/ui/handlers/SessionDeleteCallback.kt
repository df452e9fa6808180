/*
 * When a session delete succeeds, marks the current user's matching local usage record as deleted
 * and saves it. It then reloads the adapter from all of that user's records. A delete error only
 * hides loading and shows the message.
 */
package app.ui.handlers

import cn.allenex.flowtime.mvp.view.SessionCallback
import analytics.Analytics
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.ui.activity.SessionsListActivity

internal class SessionDeleteCallback(private val activity: SessionsListActivity) : SessionCallback {
    override fun onDeleteSession(recordId: Int) {
        activity.dismissLoading()
        val record = activity.usageRecordDao!!.getByIdAndUser(AppPreferences.getInstance().userId, recordId)
        record.isDeleted = true
        activity.usageRecordDao!!.save(record)
        if (activity.sessionAdapter != null) {
            activity.sessionAdapter!!.setNewData(activity.usageRecordDao!!.getByUser(AppPreferences.getInstance().userId))
        }
    }

    override fun onDeleteError(error: String) {
        activity.dismissLoading()
        Analytics.showError(activity, error)
    }
}
