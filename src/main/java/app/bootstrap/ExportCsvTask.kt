/*
 * Meant to run off the main thread as a Runnable. It builds the CSV text from the records, passes
 * it through csvHelper.withBom, writes it, and posts exactly one of the two callbacks to the main
 * looper.
 */
package app.bootstrap

import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import cn.allenex.flowtime.database.model.UsageRecordModel
import cn.allenex.flowtime.utils.CsvHelper
import java.io.File

/**
 * Writes the usage records as a CSV file (into Downloads through MediaStore from Android 10 on,
 * else into the Download folder, shared through the FileProvider) and hands its Uri to callback on
 * the main thread; a failure goes to failCallback instead.
 */
class ExportCsvTask(
    private val csvHelper: CsvHelper,
    private val records: List<UsageRecordModel>?,
    private val callback: (Uri?) -> Unit,
    private val failCallback: (String) -> Unit,
) : Runnable {
    /**
     * Bound to the main looper, so both callbacks run on the UI thread whichever thread calls run.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun run() {
        try {
            val content = csvHelper.withBom(csvHelper.buildCsv(records))
            val fileName = CsvHelper.reportFileName
            // The ".csv" suffix is added only on the path for versions before Android 10;
            // saveToDownloads gets the bare name.
            val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                csvHelper.saveToDownloads(fileName, content)
            } else {
                csvHelper.writeFileAndGetUri(CsvHelper.downloadDir + File.separator + "$fileName.csv", content)
            }
            mainHandler.post { callback(uri) }
        } catch (e: Exception) {
            e.printStackTrace()
            mainHandler.post { failCallback(e.message ?: e.toString()) }
        }
    }
}
