/*
 * Turns stored usage records into a CSV report and writes it either into the shared Download
 * collection through MediaStore or to a plain file handed out through FileProvider. buildCsv
 * starts from the fixed four-line header and adds one row per record, joining each record with its
 * meditation record and tag from the DAOs made in init and with the hardware report parsed from
 * its JSON. saveToDownloads first removes any same-named Download entry through
 * deleteExistingDownload, which locates it with getExistingFileUri, and then inserts and writes
 * the new entry. The companion holds a shared instance slot, the header text, the download
 * directory path and the report file name.
 */
package cn.allenex.flowtime.utils

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore

import androidx.core.content.FileProvider

import app.bootstrap.DateFormatUtils

import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.database.MeditationTagsDao
import cn.allenex.flowtime.database.UserLessonRecordDao
import cn.allenex.flowtime.database.UserMeditationRecordDao
import cn.allenex.flowtime.database.model.MeditationTagsModel
import cn.allenex.flowtime.database.model.UsageRecordModel
import cn.allenex.flowtime.database.model.UserMeditationRecordModel
import cn.allenex.flowtime.mvp.model.meditation.HardwareReportEntity

import com.google.gson.Gson

import codec.HexCodec

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.concurrent.Executors

/**
 * Holds the given context for the whole object's life; the content resolver, the DAOs and the
 * FileProvider authority all come from it.
 */
class CsvHelper(private val context: Context) {
    val executor = Executors.newSingleThreadExecutor()
    private var meditationRecordDao: UserMeditationRecordDao? = null
    private var meditationTagsDao: MeditationTagsDao? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * The DAOs are built eagerly here, so buildCsv can look up meditation records and tags without
     * setup; the two nullable fields are always non-null once construction ends.
     */
    init {
        meditationRecordDao = UserMeditationRecordDao(context)
        UserLessonRecordDao(context)
        meditationTagsDao = MeditationTagsDao(context)
    }

    /**
     * Returns true when a matching Download entry was found and the delete call did not throw,
     * whether or not a row was actually removed; returns false when nothing matches or the delete
     * throws. context must be non-null, since the lookup dereferences it first.
     */
    fun deleteExistingDownload(context: Context?, fileName: String?): Boolean {
        val uri = getExistingFileUri(
            context,
            fileName
        )
        if (uri != null) {
            val resolver: ContentResolver = context!!.contentResolver
            val selection = "${MediaStore.MediaColumns.DISPLAY_NAME}=?"
            val selectionArgs = arrayOf(fileName)

            try {
                // The selection repeats the display-name filter on the item URI, so the delete is
                // limited to that single entry with the matching name.
                resolver.delete(uri, selection, selectionArgs)
                return true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return false
    }

    /**
     * Queries the Downloads collection by exact display name and builds a content URI from the
     * first match's _ID; only the first row counts if several share the name. The projection array
     * only supplies the column name read back, because the query itself asks for all columns.
     */
    private fun getExistingFileUri(context: Context?, fileName: String?): Uri? {
        var uri: Uri? = null
        val projection = arrayOf(MediaStore.Downloads._ID)
        val selection = "${MediaStore.Downloads.DISPLAY_NAME}=?"
        val selectionArgs = arrayOf(fileName)
        val cursor: Cursor? = context!!.contentResolver.query(
            MediaStore.Downloads.EXTERNAL_CONTENT_URI,
            null,
            selection,
            selectionArgs,
            null
        )
        // Assumes the resolver returns a cursor; moveToFirst positions it on the first match so
        // the _ID can be read when count is above zero.
        cursor!!.moveToFirst()
        if (cursor.count > 0) {
            val idColumn = cursor.getColumnIndex(projection[0])
            val id = cursor.getLong(idColumn)
            cursor.close()
            // The item URI is the collection URI with the id appended, e.g. id 42 gives the
            // collection URI followed by "/42".
            uri = Uri.parse("${MediaStore.Downloads.EXTERNAL_CONTENT_URI}/$id")
        }
        return uri
    }

    /**
     * Each row starts with an empty cell because every header line begins with a label cell
     * ("Field Name", "Data Type", and so on), so the data lines up under the 38 named columns in
     * the same order. Serial numbers count from 1 in list order. A null or empty list yields only
     * the header.
     */
    fun buildCsv(records: List<UsageRecordModel>?): String {
        if (null == records || records.isEmpty()) {
            return csvHeader
        }
        var index = 1
        val stringBuilder = StringBuilder(csvHeader)
        for (record in records) {
            // Joins the usage record to its meditation record by id; a null result leaves the
            // feeling, diary and version cells empty.
            val userMeditationRecord: UserMeditationRecordModel? = meditationRecordDao?.getRecordById(
                record.meditationRecord
            )
            // The parsed report may be null, and every report cell falls back to an empty cell
            // when any link in its chain is null.
            val reportEntity: HardwareReportEntity? =
                Gson().fromJson(record.reportJson, HardwareReportEntity::class.java)
            // List cells use the list's toString, e.g. hrvRec [60.26, 71.94] gives max 71.9, min
            // 60.2 and raw "[60.2, 71.9]", wrapped in quotes so the inner commas stay in one cell;
            // empty lists give empty max/min through maxOrNull/minOrNull. End time has its T
            // replaced by a space and its Z removed before reformatting. Average cells are filled
            // only when their parent object exists. A non-zero tag n picks tagEmotions[n-1] and
            // appends the DAO's tag name, and that append also writes its own trailing comma.
            // Diary quotes are doubled so the text stays a single quoted cell.
            stringBuilder.append(",")
                .append(index++).append(",")
                .append(reportEntity?.sessionId ?: "").append(",")
                .append(record.localStartTime).append(",")
                .append(if (record.endTime == null) "" else DateFormatUtils.formatDate(record.endTime.replace("T", " ").replace("Z", ""), "yyyy-MM-dd HH:mm:ss")).append(",")
                .append(if (reportEntity?.data?.biodata?.hr != null) reportEntity?.data?.biodata?.hr?.hrAvg else "").append(",")
                .append(if (reportEntity?.data?.biodata?.hr != null) reportEntity?.data?.biodata?.hr?.hrMax else "").append(",")
                .append(if (reportEntity?.data?.biodata?.hr != null) reportEntity?.data?.biodata?.hr?.hrMin else "").append(",")
                .append("\"").append(reportEntity?.data?.biodata?.hr?.hrRec ?: "").append("\",")
                .append(if (reportEntity?.data?.biodata?.hr != null) roundToOneDecimal(reportEntity?.data?.biodata?.hr
                    ?.hrvAvg!!) else "").append(",")
                .append("\"").append(reportEntity?.data?.biodata?.hr
                    ?.hrvRec?.maxOrNull()?.let { roundToOneDecimal(it) } ?: "").append("\",")
                .append("\"").append(reportEntity?.data?.biodata?.hr
                    ?.hrvRec?.minOrNull()?.let { roundToOneDecimal(it) } ?: "").append("\",")
                .append("\"").append(reportEntity?.data?.biodata?.hr
                    ?.hrvRec?.map { roundToOneDecimal(it) } ?: "").append("\",")
                .append(if (reportEntity?.data?.affective?.attention != null) roundToOneDecimal(reportEntity?.data?.affective?.attention?.attentionAvg!!) else "").append(",")
                .append(reportEntity?.data?.affective?.attention?.attentionRec?.maxOrNull()?.let { roundToOneDecimal(it) } ?: "").append(",")
                .append(reportEntity?.data?.affective?.attention?.attentionRec?.minOrNull()?.let { roundToOneDecimal(it) } ?: "").append(",")
                .append("\"").append(reportEntity?.data?.affective?.attention?.attentionRec?.map { roundToOneDecimal(it) } ?: "").append("\",")
                .append(if (reportEntity?.data?.affective?.relaxation != null) reportEntity?.data?.affective?.relaxation?.relaxationAvg else "").append(",")
                .append(reportEntity?.data?.affective?.relaxation?.relaxationRec?.maxOrNull()?.let { roundToOneDecimal(it) } ?: "").append(",")
                .append(reportEntity?.data?.affective?.relaxation?.relaxationRec?.minOrNull()?.let { roundToOneDecimal(it) } ?: "").append(",")
                .append("\"").append(reportEntity?.data?.affective?.relaxation?.relaxationRec?.map { roundToOneDecimal(it) } ?: "").append("\",")
                .append(if (reportEntity?.data?.affective?.pressure != null) reportEntity?.data?.affective?.pressure?.pressureAvg else "").append(",")
                .append(reportEntity?.data?.affective?.pressure?.pressureRec?.maxOrNull()?.let { roundToOneDecimal(it) } ?: "").append(",")
                .append(reportEntity?.data?.affective?.pressure?.pressureRec?.minOrNull()?.let { roundToOneDecimal(it) } ?: "").append(",")
                .append("\"").append(reportEntity?.data?.affective?.pressure?.pressureRec?.map { roundToOneDecimal(it) } ?: "").append("\",")
                .append(if (reportEntity?.data?.affective?.coherence != null) reportEntity?.data?.affective?.coherence?.coherenceDuration else "").append(",")
                .append("\"").append(reportEntity?.data?.affective?.coherence?.coherenceFlag ?: "").append("\",")
                .append("\"").append(reportEntity?.data?.biodata?.eeg?.eegAlphaCurve?.map { roundToOneDecimal(it) } ?: "").append("\",")
                .append("\"").append(reportEntity?.data?.biodata?.eeg?.eegBetaCurve?.map { roundToOneDecimal(it) } ?: "").append("\",")
                .append("\"").append(reportEntity?.data?.biodata?.eeg?.eegDeltaCurve?.map { roundToOneDecimal(it) } ?: "").append("\",")
                .append("\"").append(reportEntity?.data?.biodata?.eeg?.eegThetaCurve?.map { roundToOneDecimal(it) } ?: "").append("\",")
                .append("\"").append(reportEntity?.data?.biodata?.eeg?.eegGammaCurve?.map { roundToOneDecimal(it) } ?: "").append("\",")
                .append(record.coherenceGoal).append(",")
                .append(record.coherenceTime).append(",")
                .append(record.meditationGoal).append(",")
                .append(record.meditationTime).append(",")
                .append(if (userMeditationRecord?.meditationTags != null && userMeditationRecord.meditationTags != 0) MeditationTagsModel.tagEmotions[userMeditationRecord.meditationTags!! - 1] + meditationTagsDao?.getById(
                    userMeditationRecord.meditationTags!!
                )?.name + "," else ",")
                .append("\"").append((userMeditationRecord?.diary ?: "").replace("\"", "\"\"")).append("\",")
                .append("\"").append(userMeditationRecord?.appVersion ?: "").append("\"").append("\n")
        }
        return stringBuilder.toString()
    }

    // 使用MediaStore API将CSV文件保存到Download文件夹
    fun saveToDownloads(fileName: String, content: String): Uri? {
        // Clearing the old "<fileName>.csv" first keeps repeated exports from leaving several
        // entries with the same name. MediaStore.Downloads and RELATIVE_PATH exist from Android 10
        // (API 29) onward. Returns the new entry's URI, or null when insert fails or anything
        // throws.
        try {
            // 删除已存在文件（如果存在）
            deleteExistingDownload(
                context,
                "$fileName.csv"
            ) // 检查并删除同名文件
            val resolver: ContentResolver = context.contentResolver
            val values = ContentValues()
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, "$fileName.csv")
            values.put(
                MediaStore.MediaColumns.RELATIVE_PATH,
                Environment.DIRECTORY_DOWNLOADS
            ) // 设置为Download文件夹
            // The insert creates the entry in the Download folder; the bytes are written
            // afterwards through the resolver's output stream.
            val uri: Uri? = resolver.insert(
                MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                values
            )
            if (uri != null) {
                val outputStream: OutputStream? =
                    resolver.openOutputStream(uri)
                if (outputStream != null) {
                    val bos =
                        BufferedOutputStream(outputStream)
                    // 使用UTF-8编码写入数据
                    bos.write(content.toByteArray(Charsets.UTF_8))
                    bos.close()
                }
            }
            // The URI is returned even if no output stream could be opened, in which case the
            // entry holds no content.
            return uri
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 将字符串写入到本地并返回Uri地址
     */
    @Throws(IOException::class)
    fun writeFileAndGetUri(filePath: String, data: String): Uri {
        // Ensures the companion's download directory exists, deletes any file at filePath,
        // recreates it and writes the data with Kotlin's default UTF-8, then returns a content URI
        // for it. Write errors are caught and printed, so the URI can point at a partly written
        // file; directory and file creation errors still propagate as IOException.
        val downloadDir = File(downloadDir)
        if (!downloadDir.exists()) {
            downloadDir.mkdirs()
        }
        val file = File(filePath)
        // Deleting first means the append-mode stream below starts on an empty file, so the result
        // holds only this call's data.
        if (file.exists()) {
            file.delete()
        }
        file.createNewFile()
        val outputFile = File(filePath)
        try {
            val fos = FileOutputStream(outputFile, true)
            fos.write(data.toByteArray())
            fos.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        val context: Context = context
        // The authority must match a FileProvider declared for this package whose paths cover
        // filePath, or getUriForFile throws IllegalArgumentException.
        val authority =
            context.applicationContext.packageName + ".provider"
        val newFile = File(filePath)
        return FileProvider.getUriForFile(context, authority, newFile)
    }

    /**
     * 在内容前添加UTF-8的BOM
     */
    fun withBom(gbk: String): String {
        // Decodes the fixed hex to bytes, reads them as UTF-8 and puts that prefix before the text
        // unchanged; despite the parameter name, no charset conversion happens.
        return String(
            HexCodec.hexToBytes("EFBBBF"),
            Charsets.UTF_8
        ) + gbk
    }

    /**
     * Truncates toward zero instead of rounding, e.g. 3.79 → 37.9 → 37 → 3.7, and -3.79 → -37 →
     * -3.7. The result is a Float, so its printed form may differ from the exact tenth.
     */
    fun roundToOneDecimal(num: Double): Float {
        // 将数字乘以10，使用int强转后再除以10的方式截断到一位小数
        return (num * 10).toInt() / 10.0f
    }

    companion object {
        /**
         * A process-wide slot for one helper; it keeps the helper's context alive as long as it is
         * set.
         */
        @SuppressLint("StaticFieldLeak")
        var instance: CsvHelper? = null

        /**
         * Four CSV lines: field names, data types, value ranges and descriptions, each starting
         * with its label cell; buildCsv appends data rows right after the final newline.
         */
        private const val csvHeader = "Field Name,serial_number,session_id,meditation_start_time,meditation_finish_time,hr_avg,hr_max,hr_min,hr_raw_data,hrv_avg,hrv_max,hrv_min,hrv_raw_data,attention_avg,attention_max,attention_min,attention_raw_data,relaxation_avg,relaxation_max,relaxation_min,relaxation_raw_data,pressure_avg,pressure_max,pressure_min,pressure_raw_data,coherence_duration(s),coherence_flag_raw_data,\u03b1_wave_raw_data,\u03b2_wave_raw_data,\u03b4_wave_raw_data,\u03b8_wave_raw_data,\u03b3_wave_raw_data,coherence_goal,coherence_time,meditation_goal,meditation_time,feeling,diary,app_version\nData Type,long,string,date,date,float,float,float,list[float],float,float,float,list[float],float,float,float,list[float],float,float,float,list[float],float,float,float,list[float],float,list[float],list[float],list[float],list[float],list[float],list[float],float,float,float,float,string,string,string\nData Range,\"[0, \u221e)\",\\,\\,\\,\"[0, 255]\",\"[0, 255]\",\"[0, 255]\",\"[0, 255]\",\"[0, 255]\",\"[0, 255]\",\"[0, 255]\",\"[0, 255]\",\"[0, 100]\",\"[0, 100]\",\"[0, 100]\",\"[0, 100]\",\"[0, 100]\",\"[0, 100]\",\"[0, 100]\",\"[0, 100]\",\"[0, 100]\",\"[0, 100]\",\"[0, 100]\",\"[0, 100]\",\"[0, 100]\",\"{0,1}\",\"[0, \u221e)\",\"[0, \u221e)\",\"[0, \u221e)\",\"[0, \u221e)\",\"[0, \u221e)\",\"[0, \u221e)\",\"[0, \u221e)\",\"[0, \u221e)\",\"[0, \u221e)\",\\,\\,\\\nData Description,Serial number,Session ID,\"Meditation start time,Format: yyyy-MM-dd HH:mm:ss\",\"Meditation finish time,Format: yyyy-MM-dd HH:mm:ss\",The average heart rate of meditation,Maximum heart rate for meditation,Minimum heart rate for meditation,\"Heart rate throughout meditation,each data point is separated by 0.6 seconds\",The average heart rate variability of meditation,Maximum heart rate variability in meditation,Minimum heart rate variability in meditation,\"Heart rate variability throughout meditation,each data point is separated by 0.6 seconds\",The average attention value of meditation,Maximum attention value in meditation,Minimum attention value in meditation,\"Attention value throughout meditation,each data point is separated by 0.6 seconds\",The average relaxation value of meditation,Maximum relaxation value in meditation,Minimum relaxation value in meditation,\"Relaxation value throughout meditation,each data point is separated by 0.6 seconds\",The average pressure value of meditation,Maximum pressure value in meditation,Minimum pressure value in meditation,\"Pressure value throughout meditation,each data point is separated by 0.6 seconds\",Coherence time. Unit: second,\"Coherence flag value throughout meditation, each data point is separated by 0.6 seconds.\"0\uff1anot coherent;1\uff1acoherent\",\"\u03b1 wave value throughout meditation, each data point is separated by 0.6 seconds.\",\"\u03b2 wave value throughout meditation, each data point is separated by 0.6 seconds.\",\"\u03b4 wave value throughout meditation, each data point is separated by 0.6 seconds.\",\"\u03b8 wave value throughout meditation, each data point is separated by 0.6 seconds.\",\"\u03b3 wave value throughout meditation, each data point is separated by 0.6 seconds.\",\"Coherence daily goal, unit: second\",\"Coherence time, unit: second\",\"Meditation time daily goal, unit: second\",\"meditation time, unit: second\",The feeling of this meditation,The diary of this meditation,App version\n"

        /**
         * Built from the external storage root plus "Download"; writeFileAndGetUri only creates
         * this directory and writes wherever its filePath argument points.
         */
        val downloadDir: String =
            Environment.getExternalStorageDirectory().absolutePath + File.separator + "Download"
        /**
         * Set from the user id when the companion loads; ExportCsvAction sets it again before
         * each export, so it follows a change of user.
         */
        var reportFileName = "report_" + AppPreferences.getInstance().userId
    }
}
