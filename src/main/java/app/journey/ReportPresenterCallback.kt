/*
 * Relays presenter results to the fragment: both outcomes dismiss its loading dialog, a report
 * must be non-null and is rendered, and errors are otherwise ignored.
 */
package app.journey

import cn.allenex.flowtime.mvp.view.HardwareReportCallback
import cn.allenex.flowtime.mvp.model.meditation.HardwareReportEntity

class ReportPresenterCallback(private val fragment: HardwareReportFragment) : HardwareReportCallback {
    override fun onReport(report: HardwareReportEntity?) {
        fragment.loadingDialog?.dismiss()
        fragment.renderReport(report!!)
    }

    override fun onReportError(err: String) {
        fragment.loadingDialog?.dismiss()
    }
}
