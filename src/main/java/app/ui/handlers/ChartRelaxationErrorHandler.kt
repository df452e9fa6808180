/*
 * Reports a relaxation-chart error by hiding the activity's loading indicator, then toasting the
 * message through the application context.
 */
package app.ui.handlers

import analytics.Analytics
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.ui.activity.ChartRelaxationActivity

class ChartRelaxationErrorHandler(val activity: ChartRelaxationActivity) : Function1<String, Unit> {
    override fun invoke(error: String) {
        activity.dismissLoading()
        Analytics.showToast(Application.instance!!, error)
    }
}
