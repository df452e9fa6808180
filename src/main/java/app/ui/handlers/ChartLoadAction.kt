/*
 * Fills the average chart with one value per session. It hides loading, reads the current user's
 * usage records, and keeps those with a session id and a report whose parsed data is non-null. It
 * passes their meditation times, as rounded-up minutes, to the ReportAverageChartCard.
 */
package app.ui.handlers

import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.database.UsageRecordDao
import cn.allenex.flowtime.mvp.model.meditation.HardwareReportEntity
import cn.allenex.flowtime.ui.activity.ChartMeditationTimeActivity
import cn.allenex.flowtimezh.R
import cn.allenex.uicomponentsdk.report.ReportAverageChartCard
import com.google.gson.Gson

internal class ChartLoadAction(private val activity: ChartMeditationTimeActivity) : () -> Unit {
    override fun invoke() {
        activity.dismissLoading()

        // Records without a sessionId are dropped before the cap of seven applies, so only session
        // records count toward it.
        val sevenData = UsageRecordDao(Application.instance!!).getByUser(AppPreferences.getInstance().userId).filter {
            it.sessionId != null
        }

        // Minutes (rounded up) of the records that carry a parsed report, at most the first 7
        val data = mutableListOf<Float>()
        // Only the first seven are checked for report data, so fewer values can result. For
        // example, 10 records with 2 of the first 7 lacking data give 5 values. Malformed
        // reportJson makes Gson throw, and nothing catches it here.
        if (sevenData.size > 7) {
            val list = sevenData.subList(0, 7).filter {
                it.reportJson != null && Gson().fromJson(
                    it.reportJson,
                    HardwareReportEntity::class.java
                ).data != null
            }
            // Dividing by 60 and taking the ceiling turns 61 into 2 and 120 into 2.
            data.addAll(list.map { kotlin.math.ceil(it.meditationTime / 60f) })
        } else {
            val filteredMap = sevenData.filter {
                it.reportJson != null && Gson().fromJson(
                    it.reportJson,
                    HardwareReportEntity::class.java
                ).data != null
            }

            data.addAll(filteredMap.map { kotlin.math.ceil(it.meditationTime / 60f) })
        }
        activity.findViewById<ReportAverageChartCard>(R.id.average_chart).setValues(data.toList())
    }
}
