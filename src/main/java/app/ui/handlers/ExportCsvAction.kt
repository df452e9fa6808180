package app.ui.handlers

import android.net.Uri
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.database.model.UsageRecordModel
import cn.allenex.flowtime.ui.activity.DataManagerActivity
import cn.allenex.flowtime.utils.CsvHelper
import app.bootstrap.ExportCsvTask

/**
 * Export button action. Gets (or creates) the singleton CsvHelper, names the
 * report file after the user and runs ExportCsvTask on its executor with
 * ShareFileCallback + ShowExportErrorCallback.
 * Creation is synchronized on CsvHelper.class.
 */
class ExportCsvAction(private val activity: DataManagerActivity) : () -> Unit {

    override fun invoke() {
        val app = Application.instance!!
        // Checked again under the lock, so only one CsvHelper is ever created.
        if (CsvHelper.instance == null) {
            synchronized(CsvHelper::class.java) {
                if (CsvHelper.instance == null) {
                    CsvHelper.instance = CsvHelper(app)
                }
            }
        }
        val csvHelper = CsvHelper.instance!!
        var list: List<UsageRecordModel>? = null
        // With no DAO the task receives a null list.
        if (activity.usageRecordDao != null) {
            list = activity.usageRecordDao!!.getByUser(AppPreferences.getInstance().userId)
        }
        val callback: (Uri?) -> Unit = ShareFileCallback(activity)
        val failCallback: (String) -> Unit = ShowExportErrorCallback(activity)
        // The file name is a static field; it is set before the task is queued so the task sees
        // this user's name.
        CsvHelper.reportFileName = "report_" + AppPreferences.getInstance().userId
        val task = ExportCsvTask(csvHelper, list, callback, failCallback)
        // The export runs on the helper's executor; the callbacks receive its result.
        csvHelper.executor.execute(task)
    }
}
