package app.ui.handlers

import analytics.Analytics
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.ui.activity.ChartBrainwaveActivity

/**
 * Dismisses the loading state and reports the error through the
 * application context.
 */
internal class BrainwaveErrorHandler(
    private val activity: ChartBrainwaveActivity,
) : Function1<String, Unit> {

    override fun invoke(error: String) {
        activity.dismissLoading()
        // Reports through the application context rather than the activity; the force unwrap
        // throws if Application.instance is null.
        Analytics.reportError(Application.instance!!, error)
    }
}
