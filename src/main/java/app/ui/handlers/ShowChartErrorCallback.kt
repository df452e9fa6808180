package app.ui.handlers

import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.ui.activity.ChartPressureActivity
import app.utils.showToast

/**
 * Chart loading failure: dismisses the loading state and toasts the error.
 */
class ShowChartErrorCallback(private val activity: ChartPressureActivity) : (String) -> Unit {

    override fun invoke(error: String) {
        // The loading state is dismissed before the toast, so it ends even if the toast throws.
        activity.dismissLoading()
        val app = Application.instance!!
        // The application context is used, so the toast does not depend on the activity.
        showToast(app, error)
    }
}
