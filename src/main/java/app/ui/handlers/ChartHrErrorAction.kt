/*
 * Closes the ChartHrActivity loading dialog and toasts the error through Application.instance,
 * which must be non-null.
 */
package app.ui.handlers

import analytics.Analytics
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.ui.activity.ChartHrActivity

class ChartHrErrorAction(private val activity: ChartHrActivity) : Function1<String, Unit> {
    override fun invoke(error: String) {
        activity.dismissLoading()
        Analytics.toast(Application.instance!!, error)
    }
}
