package app.journey

import cn.allenex.flowtime.mvp.view.HardwareReportCallback
import cn.allenex.flowtime.mvp.model.meditation.HardwareReportEntity

class HardwareReportCallback2(
    private val owner: HardwareReportFragment2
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
