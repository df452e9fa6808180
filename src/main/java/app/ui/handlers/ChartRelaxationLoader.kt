/*
 * Fills the relaxation average chart from the current user's locally stored usage records. Records
 * without a session id are dropped, and at most the first seven that remain are taken, in the
 * order the DAO returns them. Records whose report JSON lacks relaxation data are then dropped,
 * and each remaining record's relaxation average becomes one chart value.
 */
package app.ui.handlers

import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.database.UsageRecordDao
import cn.allenex.flowtime.database.model.UsageRecordModel
import cn.allenex.flowtime.mvp.model.meditation.HardwareReportEntity
import cn.allenex.flowtime.ui.activity.ChartRelaxationActivity
import cn.allenex.flowtimezh.R
import cn.allenex.uicomponentsdk.report.ReportAverageChartCard
import com.google.gson.Gson

class ChartRelaxationLoader(val activity: ChartRelaxationActivity) : Function0<Unit> {
    override fun invoke() {
        // The loading indicator is dismissed before the database read, so it is hidden even when
        // the chart ends up empty.
        activity.dismissLoading()
        val list: MutableList<UsageRecordModel> = ArrayList()
        val allUsageRecords = UsageRecordDao(Application.instance!!).getByUser(AppPreferences.getInstance().getUserId())
        for (usageRecord in allUsageRecords) {
            if (usageRecord.sessionId != null) {
                list.add(usageRecord)
            }
        }
        val values = ArrayList<Float>()
        // Example: with 10 records that have session ids, the first 7 are kept; with 5, all 5 are
        // kept.
        val relaxationList: MutableList<UsageRecordModel> = if (list.size > 7) {
            list.subList(0, 7)
        } else {
            list
        }
        val realRelaxationList: MutableList<UsageRecordModel> = ArrayList()
        // This pass keeps only records whose report JSON parses to non-null data with relaxation
        // values. That is why the non-null assertion in the next loop holds.
        for (it in relaxationList) {
            it.reportJson?.let { json ->
                val data = Gson().fromJson(json, HardwareReportEntity::class.java).data
                if (data != null && data.affective.relaxation.relaxationRec.isNotEmpty()) {
                    realRelaxationList.add(it)
                }
            }
        }
        // Each kept record's JSON is parsed a second time here; an empty list gives the chart an
        // empty array.
        for (it in realRelaxationList) {
            it.reportJson?.let { json ->
                val data = Gson().fromJson(json, HardwareReportEntity::class.java).data
                values.add(data!!.affective.relaxation.relaxationAvg.toFloat())
            }
        }
        val reportAverageChartCard = activity.findCachedViewById(R.id.average_chart) as ReportAverageChartCard
        reportAverageChartCard.setValues(values.toFloatArray())
    }
}
