/*
 * Fills the average_chart card of ChartHrActivity. After closing the loading dialog, it reads the
 * current user's usage records and keeps the first seven with a session id, in getByUser's order.
 * Each record whose report parses with data becomes one hrAvg value.
 */
package app.ui.handlers

import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.database.UsageRecordDao
import cn.allenex.flowtime.mvp.model.meditation.HardwareReportEntity
import cn.allenex.flowtime.ui.activity.ChartHrActivity
import cn.allenex.uicomponentsdk.report.ReportAverageChartCard
import cn.allenex.flowtimezh.R
import com.google.gson.Gson

class ChartHrLoadAction(private val activity: ChartHrActivity) : Function0<Unit> {
    override fun invoke() {
        activity.dismissLoading()
        val usageRecordModels =
            UsageRecordDao(Application.instance!!)
                .getByUser(AppPreferences.getInstance().getUserId())
                .filter { it.sessionId != null }.let {
                    // The cap applies before the report checks, so the chart can hold fewer than
                    // seven values; e.g. ten records with sessions, two of the first seven lacking
                    // data, give five values.
                    if (it.size > 7) it.subList(0, 7) else it
                }
        val values = ArrayList<Float>().apply {
            addAll(
                usageRecordModels.filter {
                    it.reportJson != null && Gson().fromJson(
                        it.reportJson,
                        HardwareReportEntity::class.java
                    ).data != null
                }
                    .mapNotNull {
                        // data is non-null here because the filter above checked it, which the !!
                        // relies on; a present pepr is the only source used, and hr is read only
                        // when pepr is absent.
                        val hrAvg = if (Gson().fromJson(
                                it.reportJson,
                                HardwareReportEntity::class.java
                            ).data!!.biodata?.pepr != null
                        )
                            Gson().fromJson(
                                it.reportJson,
                                HardwareReportEntity::class.java
                            ).data!!.biodata?.pepr?.hrAvg
                        else
                            Gson().fromJson(
                                it.reportJson,
                                HardwareReportEntity::class.java
                            ).data!!.biodata?.hr?.hrAvg
                        // A record is skipped if neither source yields an average, so one
                        // incomplete report does not stop the whole chart from loading.
                        hrAvg?.toFloat()
                    }
            )
        }
        activity.findViewById<ReportAverageChartCard>(R.id.average_chart).setValues(values.toFloatArray())
    }

}
