/*
 * Applies a received hardware report to the matching usage record. The record is found through the
 * ACSession's id when a session with that id exists, or else by session id directly. The report
 * version and the report's Gson JSON are saved on it. The session is then dropped from both
 * pending lists, and each completion listener fires whenever its list is empty.
 */
package app.report

import cn.allenex.flowtime.mvp.view.HardwareReportView
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.mvp.model.meditation.HardwareReportEntity
import com.google.gson.Gson

class HardwareReportCallback : HardwareReportView {

    override fun onReportReceived(report: HardwareReportEntity) {
        // 查找对应的ACSession（如果存在）
        val findACSession = ApiRequests.acSessionDao.findBySessionId(report.sessionId)
        // 查找对应的UsageRecord
        var usageRecord = if (findACSession != null) {
            // findACSession.id!! throws if the found session has no id.
            ApiRequests.usageRecordDao.findByACSessionId(AppPreferences.instance.userId, findACSession.id!!)
        } else {
            ApiRequests.usageRecordDao.findBySessionId(AppPreferences.instance.userId, report.sessionId)
        }

        // 更新报告版本和报告JSON并保存
        if (usageRecord != null) {
            usageRecord.reportVersion = report.reportVersion
            usageRecord.reportJson = Gson().toJson(report)
            ApiRequests.usageRecordDao.save(usageRecord)
        }

        // 从待处理列表中移除
        ApiRequests.pendingReports.remove(report.sessionId)
        ApiRequests.uploadingSessions.remove(report.sessionId)

        // 检查是否同步完成
        if (ApiRequests.pendingReports.isEmpty()) {
            // This runs after every report that leaves the list empty, so a report arriving with
            // nothing queued fires it as well.
            ApiRequests.syncCompleteListener?.invoke()
        }

        if (ApiRequests.uploadingSessions.isEmpty()) {
            ApiRequests.uploadCompleteListener?.invoke()
        }
    }

    /**
     * An error does not remove any session from pendingReports, so that sync's completion listener
     * is not fired here.
     */
    override fun onReportError(message: String) {
        // Error during report sync
        ApiRequests.syncErrorListener?.invoke(message)
        ApiRequests.errorListener?.invoke(message)
    }
}
