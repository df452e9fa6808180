package app.ui.handlers

import android.view.View
import android.widget.TextView
import app.bootstrap.ZendeskSync
import cn.allenex.flowtime.ui.activity.ContactUsActivity
import cn.allenex.flowtimezh.R
import zendesk.support.requestlist.RequestListActivity

/**
 * When the count is 0, calls `showRequestActivity`; otherwise binds the
 * email, opens the Zendesk request list, calls `ZendeskSync.logRequests`
 * and hides the unread-count badge.
 */
internal class ContactUsMessageAction(
    private val activity: ContactUsActivity,
) : Function1<Int, Unit> {

    override fun invoke(count: Int) {
        // A count of 0 goes to request creation instead of the request list.
        if (count == 0) {
            activity.showRequestActivity()
            return
        }
        activity.bindZendeskEmail()
        RequestListActivity.builder()
            .withContactUsButtonVisible(false)
            .show(activity)
        ZendeskSync.logRequests(activity)
        // The unread badge is hidden right after opening the list, without waiting for the
        // requests to be read.
        activity.findViewById<TextView>(R.id.tv_msg_count).visibility = View.GONE
    }
}
