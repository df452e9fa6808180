/*
 * Posts contactRunnable 1500 ms ahead unless it is already pending; the isRunnablePosted flag
 * keeps repeated calls from stacking posts.
 */
package app.ui.handlers

import cn.allenex.flowtime.ui.activity.SensorContactCheckActivity

class SensorContactShowAction(private val activity: SensorContactCheckActivity) : Function0<Unit> {

    override fun invoke() {
        if (!activity.isRunnablePosted) {
            activity.isRunnablePosted = true
            activity.handler.postDelayed(activity.contactRunnable, 1500)
        }
    }

}
