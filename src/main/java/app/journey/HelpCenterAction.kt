/*
 * Logs requests through ZendeskSync, then opens the Zendesk request list with the contact-us
 * button hidden. The fragment must be attached to an activity.
 */
package app.journey

import app.bootstrap.ZendeskSync
import zendesk.support.requestlist.RequestListActivity

internal class HelpCenterAction(
    private val owner: ForYouFragment,
) : () -> Unit {
    override fun invoke() {
        ZendeskSync.logRequests(owner.activity!!)
        RequestListActivity.builder()
            .withContactUsButtonVisible(false)
            .show(owner.activity!!)
    }
}
