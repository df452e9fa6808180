/*
 * Receives a hardware report for a BrainwaveReportFragment and dismisses its loading dialog on
 * either outcome. The report is shown only on success.
 */
package app.journey

import cn.allenex.flowtime.mvp.view.HardwareReportView
import cn.allenex.flowtime.mvp.model.meditation.HardwareReportEntity

internal class HardwareReportCallback(
    private val owner: BrainwaveReportFragment,
) : HardwareReportView {
    override fun onGetHardwareReportSuccess(entity: HardwareReportEntity?) {
        owner.loadingDialog?.dismiss()
        // A success carrying a null entity throws at the !!.
        owner.showReport(entity!!)
    }

    override fun onGetHardwareReportFailed(error: String) {
        owner.loadingDialog?.dismiss()
    }
}
