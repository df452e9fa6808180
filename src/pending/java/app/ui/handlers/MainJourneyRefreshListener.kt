/*
 * When page 1 is selected while the main screen's isRefreshJourney flag is set, posts an EventBus
 * event with code 8 and message refreshJourney. It then clears the flag, so later selections send
 * nothing until the flag is set again.
 */
package app.ui.handlers

import cn.allenex.flowtime.mvp.model.MessageEvent
import cn.allenex.flowtime.ui.activity.MainActivity
import m7.PageSelectionListener
import org.greenrobot.eventbus.EventBus

internal class MainJourneyRefreshListener(private val activity: MainActivity) : PageSelectionListener {

    public override fun onPageSelected(position: Int) {
        if (position == 1 && activity.isRefreshJourney) {
            val messageEvent = MessageEvent()
            messageEvent.messageCode = 8
            messageEvent.message = "refreshJourney"
            EventBus.getDefault().post(messageEvent)
            activity.isRefreshJourney = false
        }
    }

    public override fun onPageStart() {}
}
