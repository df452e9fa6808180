package app.journey

import cn.allenex.flowtime.mvp.view.HardwareReportCallback
import cn.allenex.flowtime.mvp.model.meditation.HardwareReportEntity
import com.google.gson.Gson

/**
 * Stores and shows a loaded hardware report, then saves it as JSON on the
 * fragment's usage record.
 */
internal class ReportLoadCallback(
    private val fragment: JournalFragment,
) : HardwareReportCallback {
    /**
     * The dialog is dismissed first, so it closes even if a later step throws.
     */
    override fun onReportLoaded(report: HardwareReportEntity?) {
        fragment.loadingDialog?.dismiss()
        fragment.reportEntity = report
        fragment.loadDeviceType(report)
        fragment.bindReport()
        // A null report is serialized as JSON "null". Nothing is saved when usageRecord is null.
        fragment.usageRecord?.reportJson = Gson().toJson(report)
        if (fragment.usageRecordDao != null) {
            // Saving happens only when a DAO exists.
            fragment.usageRecordDao!!.save(fragment.usageRecord)
        }
    }
    override fun onReportFailed(error: String) {
        fragment.loadingDialog?.dismiss()
    }
}
