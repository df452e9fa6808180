/*
 * Hides the loading state, then queries the current user's records through a new UsageRecordDao on
 * the calling thread and pushes the extracted floats into the average_chart card. Each kept
 * record's reportJson is parsed with Gson twice, once to filter and once to read pressureAvg.
 */
package app.ui.handlers

import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.database.UsageRecordDao
import cn.allenex.flowtime.database.model.UsageRecordModel
import cn.allenex.flowtime.mvp.model.meditation.HardwareReportEntity
import cn.allenex.flowtime.ui.activity.ChartPressureActivity
import cn.allenex.flowtimezh.R
import cn.allenex.uicomponentsdk.report.ReportAverageChartCard
import com.google.gson.Gson
import java.util.ArrayList

/**
 * Loads the user's usage records, takes the pressure averages of the first
 * seven sessions (only those with report data) and fills the average chart card.
 */
class PressureChartLoader(private val activity: ChartPressureActivity) : () -> Unit {

    override fun invoke() {
        activity.dismissLoading()
        val app = Application.instance!!
        val usageRecordDao = UsageRecordDao(app)
        val originList = usageRecordDao.getByUser(AppPreferences.getInstance().userId)

        val filterList = ArrayList<UsageRecordModel>()
        // The !! throws if getByUser returns null.
        for (usageRecordModel in originList!!) {
            if (usageRecordModel.sessionId != null) {
                filterList.add(usageRecordModel)
            }
        }

        val list = ArrayList<Float>()
        val numberOfColumns = 7
        // The cut to seven happens before the report filter, so fewer than seven bars can appear.
        // For example, 10 sessions where two of the first seven lack data give five values.
        val finalList = if (filterList.size > numberOfColumns) filterList.subList(0, numberOfColumns) else filterList
        val finalList1 = ArrayList<UsageRecordModel>()
        for (usageRecordModel in finalList) {
            if (usageRecordModel.reportJson != null
                && Gson().fromJson(usageRecordModel.reportJson, HardwareReportEntity::class.java).data != null
            ) {
                finalList1.add(usageRecordModel)
            }
        }
        // Values keep originList's order, so the chart columns follow the DAO's ordering.
        list.addAll(finalList1.map {
            val report = Gson().fromJson(it.reportJson, HardwareReportEntity::class.java)
            report.data!!.affective.pressure.pressureAvg.toFloat()
        })
        activity.findViewById<ReportAverageChartCard>(R.id.average_chart).setValues(list.toMutableList())
    }
}
