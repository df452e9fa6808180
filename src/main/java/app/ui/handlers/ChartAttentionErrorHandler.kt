/*
 * Reports an attention-chart error by hiding the activity's loading indicator, then toasting the
 * message through the application context.
 */
package app.ui.handlers

import analytics.Analytics
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.ui.activity.ChartAttentionActivity

class ChartAttentionErrorHandler(val activity: ChartAttentionActivity) : Function1<String, Unit> {
    override fun invoke(error: String) {
        activity.dismissLoading()
        Analytics.showToast(Application.instance!!, error)
    }
}
