/*
 * Cancels the pending contactRunnable, if any, and clears isRunnablePosted so
 * SensorContactShowAction can post it again.
 */
package app.ui.handlers

import cn.allenex.flowtime.ui.activity.SensorContactCheckActivity

class SensorContactHideAction(private val activity: SensorContactCheckActivity) : Function0<Unit> {

    override fun invoke() {
        if (activity.isRunnablePosted) {
            activity.isRunnablePosted = false
            activity.handler.removeCallbacks(activity.contactRunnable)
        }
    }

}
