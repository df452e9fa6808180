/*
 * Relays HardwareReportPresenter's answers to SessionPressureChartFragment. Both paths close the
 * fragment's loading dialog, which may be null when no request showed one. Only a non-null report
 * reaches showReport.
 */
package app.journey

import cn.allenex.flowtime.mvp.view.HardwareReportCallback
import cn.allenex.flowtime.mvp.model.meditation.HardwareReportEntity

class SessionPressureReportCallback(
    private val owner: SessionPressureChartFragment
) : HardwareReportCallback {
    /**
     * The dialog is closed first; a null report shows nothing.
     */
    override fun onReport(report: HardwareReportEntity?) {
        owner.loadingDialog?.dismiss()
        report?.let { owner.showReport(it) }
    }

    /**
     * Errors only close the dialog; nothing is shown.
     */
    override fun onError(error: String) {
        owner.loadingDialog?.dismiss()
    }
}
