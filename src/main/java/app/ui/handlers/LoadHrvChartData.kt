/*
 * Fills the HRV average chart from the current user's stored usage records. It hides the loading
 * indicator, reads the user's records and keeps those with a session id. Each record's JSON report
 * is then parsed with Gson to take one HRV average per record. The resulting values go to the
 * average chart card as a float array.
 */
package app.ui.handlers

import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.database.UsageRecordDao
import cn.allenex.flowtime.mvp.model.meditation.HardwareReportEntity
import cn.allenex.flowtime.ui.activity.ChartHrvActivity
import cn.allenex.flowtimezh.R
import cn.allenex.uicomponentsdk.report.ReportAverageChartCard
import com.google.gson.Gson
import kotlin.jvm.internal.Lambda

class LoadHrvChartData(
    @JvmField val activity: ChartHrvActivity,
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        (activity).dismissLoading()
        val usageRecordDao = UsageRecordDao(Application.instance!!)
        // The order of the records is whatever getByUser returns, and "first seven" below means
        // the first seven in that order.
        val allByWithSession = usageRecordDao.getByUser(AppPreferences.getInstance().userId).filter {
            it.sessionId != null
        }
        val list = ArrayList<Float>()
        // The cap is applied before filtering reports. For example, 10 session records where 2 of
        // the first seven lack a report give 5 values, not 7. With seven or fewer records, all of
        // them are used.
        if (allByWithSession.size > 7) {
            list.addAll(allByWithSession.subList(0, 7).filter {
                // A record is kept only when reportJson is non-null and the parsed report has
                // data. The JSON is parsed again on each access, and malformed JSON makes Gson
                // throw.
                it.reportJson != null && Gson().fromJson(
                    it.reportJson,
                    HardwareReportEntity::class.java,
                ).data != null
            }.map {
                // The pepr average is preferred, and the hr average is used when pepr is absent.
                if (Gson().fromJson(it.reportJson, HardwareReportEntity::class.java).data!!.biodata.pepr != null) {
                    Gson().fromJson(it.reportJson, HardwareReportEntity::class.java).data!!.biodata.pepr.hrvAvg.toFloat()
                } else {
                    Gson().fromJson(it.reportJson, HardwareReportEntity::class.java).data!!.biodata.hr.hrvAvg.toFloat()
                }
            })
        } else {
            list.addAll(allByWithSession.filter {
                it.reportJson != null && Gson().fromJson(
                    it.reportJson,
                    HardwareReportEntity::class.java,
                ).data != null
            }.map {
                if (Gson().fromJson(it.reportJson, HardwareReportEntity::class.java).data!!.biodata.pepr != null) {
                    Gson().fromJson(it.reportJson, HardwareReportEntity::class.java).data!!.biodata.pepr.hrvAvg.toFloat()
                } else {
                    Gson().fromJson(it.reportJson, HardwareReportEntity::class.java).data!!.biodata.hr.hrvAvg.toFloat()
                }
            })
        }
        (activity.findCachedViewById(R.id.average_chart) as ReportAverageChartCard).setValues(list.toFloatArray())
    }
}
