/*
 * Error callback for ChartHrvActivity. It dismisses the loading indicator, then shows the message
 * as a toast. Application.getInstance() must be non-null, or `!!` throws.
 */
package app.ui.handlers

import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.ui.activity.ChartHrvActivity
import analytics.Analytics

class ChartHrvErrorHandler(private val activity: ChartHrvActivity) : (String) -> Unit {
    override fun invoke(error: String) {
        activity.dismissLoading()
        Analytics.showToast(Application.getInstance()!!, error)
    }
}
