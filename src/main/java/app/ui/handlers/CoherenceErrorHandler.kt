/*
 * dismissLoading runs before the toast, and the toast uses the application context rather than the
 * activity; the error text is shown exactly as received.
 */
package app.ui.handlers

import analytics.Analytics
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.ui.activity.ChartCoherenceActivity

/**
 * Handles a failed coherence-chart load: clears the loading state, then shows the error as a toast.
 */
class CoherenceErrorHandler(val activity: ChartCoherenceActivity) : Function1<String, Unit> {
    override fun invoke(error: String) {
        activity.dismissLoading()
        Analytics.showToast(Application.instance!!, error)
    }
}
