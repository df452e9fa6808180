/*
 * Shared loader behind the chart screens' average cards. It reads the current user's usage records
 * from the local database, parses each stored report with Gson, and passes the chosen numbers to
 * the average_chart card in record order.
 */
package app.ui.handlers

import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.database.UsageRecordDao
import cn.allenex.flowtime.database.model.UsageRecordModel
import cn.allenex.flowtime.mvp.model.meditation.Data
import cn.allenex.flowtime.mvp.model.meditation.HardwareReportEntity
import cn.allenex.flowtimezh.R
import cn.allenex.uicomponentsdk.report.ReportAverageChartCard
import com.google.gson.Gson

/**
 * Fills a chart screen's average card from the seven most recent session records: [value] picks
 * the number out of each parsed report (null where the report lacks it); records without report
 * data or without that number are skipped.
 */
internal fun loadLastSevenAverages(activity: BaseActivity, value: (Data) -> Float?) {
    // Loading is dismissed before the work, so it goes away even when there are no records.
    activity.dismissLoading()
    // Only records with a session id count toward the seven. E.g. of ten records, four lack one;
    // the six left are all kept. A null result becomes an empty list, so the card gets an empty
    // array.
    val records = UsageRecordDao(Application.instance!!).getByUser(AppPreferences.getInstance().userId)
        ?.filter { it.sessionId != null }
        ?.take(7)
        ?: emptyList<UsageRecordModel>()
    // A record without reportJson, or whose report has no data, is dropped before value runs, so
    // the card may show fewer than seven points; malformed JSON makes Gson throw.
    val values = records.mapNotNull { record ->
        record.reportJson?.let { Gson().fromJson(it, HardwareReportEntity::class.java)?.data }
    }.mapNotNull(value)
    (activity.findCachedViewById(R.id.average_chart) as ReportAverageChartCard).setValues(values.toFloatArray())
}
