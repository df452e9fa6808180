/*
 * Error callback that takes the message string. Loading is dismissed before the toast, so the
 * screen leaves its loading state first.
 */
package app.ui.handlers

import analytics.Analytics
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.ui.activity.ChartRRActivity

/**
 * Handles a failed respiratory-rate-chart load: clears the loading state, then shows the error as a toast.
 */
class RrChartErrorHandler(val activity: ChartRRActivity) : Function1<String, Unit> {
    override fun invoke(error: String) {
        activity.dismissLoading()
        // Application.instance is asserted non-null.
        Analytics.showToast(Application.instance!!, error)
    }
}
