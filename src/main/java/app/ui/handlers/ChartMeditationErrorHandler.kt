/*
 * Handles a meditation chart error by dismissing the activity's loading indicator and then showing
 * the error text through Analytics.showMessage.
 */
package app.ui.handlers

import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.ui.activity.ChartMeditationTimeActivity

import analytics.Analytics

class ChartMeditationErrorHandler(private val activity: ChartMeditationTimeActivity) : (String) -> Unit {
    override fun invoke(error: String) {
        activity.dismissLoading()
        Analytics.showMessage(Application.instance!!, error)
    }
}
