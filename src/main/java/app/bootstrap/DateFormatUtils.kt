/*
 * Every formatting and parsing call builds a fresh SimpleDateFormat through formatter, so no
 * formatter instance is shared between threads. Local patterns use the device locale and time
 * zone, while the UTC pattern uses Locale.US and UTC. Most public functions are aliases that
 * forward to a few workers (format, parse, parseWith, convert, secondsToMinutes), so changing a
 * worker changes every alias built on it. Parsing tries several layouts in a fixed order and falls
 * back to null, 0 or the input text instead of throwing, and durations go through secondsToMinutes
 * so that every minute shown is rounded the same way.
 */
package app.bootstrap

import android.content.Context
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.database.UsageRecordDao
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.roundToInt

/**
 * Date and time formatting. Times are epoch milliseconds unless named otherwise; durations
 * (meditation, coherence, goals, lesson lengths) are seconds and are shown in whole minutes.
 * Local date-times are "yyyy-MM-dd HH:mm:ss"; the server's are UTC "yyyy-MM-dd'T'HH:mm:ss'Z'".
 */
object DateFormatUtils {

    private const val LOCAL_PATTERN = "yyyy-MM-dd HH:mm:ss"
    private const val UTC_PATTERN = "yyyy-MM-dd'T'HH:mm:ss'Z'"
    /**
     * Same layout as UTC_PATTERN without the Z, and read and written in local time.
     */
    private const val ISO_LOCAL_PATTERN = "yyyy-MM-dd'T'HH:mm:ss"

    /**
     * In local mode the default time zone is kept. Only utc swaps in UTC, together with Locale.US,
     * so month names and digits in server texts do not follow the device language.
     */
    private fun formatter(pattern: String, utc: Boolean = false): SimpleDateFormat =
        SimpleDateFormat(pattern, if (utc) Locale.US else Locale.getDefault()).apply {
            if (utc) timeZone = TimeZone.getTimeZone("UTC")
        }

    // ---- formatting epoch milliseconds ----

    @JvmStatic
    fun format(time: Long, pattern: String): String = formatter(pattern).format(Date(time))

    /**
     * A null date gives an empty text rather than the epoch.
     */
    @JvmStatic
    fun format(date: Date?, pattern: String): String = if (date == null) "" else formatter(pattern).format(date)

    @JvmStatic
    fun formatDate(time: Long, pattern: String): String = format(time, pattern)

    /** The start time of session (usage) record [recordId] as a share image's header shows it; "" when it is not stored. */
    @JvmStatic
    fun formatDate(context: Context, recordId: Int): String =
        formatShareTime(context, UsageRecordDao(context).getByIdAndUser(AppPreferences.getInstance().userId, recordId)?.localStartTime)

    /**
     * Same result as formatDate(context, recordId): the record is looked up by the stored user id
     * and recordId, and a missing record or start time gives an empty text.
     */
    @JvmStatic
    fun formatTime(context: Context, recordId: Int): String = formatDate(context, recordId)

    @JvmStatic
    fun formatTime(time: Long, pattern: String): String = format(time, pattern)

    @JvmStatic
    fun getFormatTime(time: Long, pattern: String): String = format(time, pattern)

    /** The moment [time] as the server's UTC form, e.g. "2024-03-01T08:30:00Z". */
    @JvmStatic
    fun formatTimestamp(time: Long): String = formatter(UTC_PATTERN, true).format(Date(time))

    /**
     * Unlike the two-argument format(time, pattern), this one-argument overload gives the UTC
     * server form, not local time.
     */
    @JvmStatic
    fun format(time: Long): String = formatTimestamp(time)

    /** Local date and time, "yyyy-MM-dd HH:mm:ss". */
    @JvmStatic
    fun formatDate(time: Long): String = format(time, LOCAL_PATTERN)

    @JvmStatic
    fun formatDateTime(time: Long): String = format(time, LOCAL_PATTERN)

    /** Local date and time in ISO form, "yyyy-MM-dd'T'HH:mm:ss". */
    @JvmStatic
    fun formatIsoDateTime(time: Long): String = format(time, ISO_LOCAL_PATTERN)

    /**
     * Same output as formatIsoDateTime: local time, with no zone marker.
     */
    @JvmStatic
    fun longToDateString3(time: Long): String = formatIsoDateTime(time)

    /**
     * All three current-time variants give local time in ISO layout with no "Z". They therefore
     * differ from formatTimestamp(System.currentTimeMillis()) by the device's UTC offset.
     */
    @JvmStatic
    fun getCurrentDateTime(): String = formatIsoDateTime(System.currentTimeMillis())

    @JvmStatic
    fun getCurrentIsoDateTime(): String = formatIsoDateTime(System.currentTimeMillis())

    @JvmStatic
    fun getCurrentIsoTime(): String = formatIsoDateTime(System.currentTimeMillis())

    /** A start time (epoch millis, or a date-time text) as shown in a share header. */
    @JvmStatic
    fun formatShareTime(context: Context?, startTime: Any?): String = when (startTime) {
        is Number -> format(startTime.toLong(), "MMM dd, yyyy HH:mm")
        is String -> format(parse(startTime), "MMM dd, yyyy HH:mm")
        else -> ""
    }

    // ---- parsing and converting texts ----

    /**
     * Parses a date-time text: UTC when it ends in "Z" ("yyyy-MM-dd'T'HH:mm:ss'Z'", fractions
     * allowed), else local "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss" or "yyyy-MM-dd".
     * Gives null for null or unreadable text.
     */
    @JvmStatic
    fun parse(text: String?): Date? {
        if (text.isNullOrBlank()) return null
        val value = text.trim()
        // A trailing Z marks UTC. The Z and any fraction are cut off, then the T layout and then
        // the space layout are tried in UTC; for example "2024-03-01T08:30:00.123Z" is read as
        // "2024-03-01T08:30:00" in UTC.
        if (value.endsWith("Z")) {
            val plain = value.removeSuffix("Z").substringBefore('.')
            parseWith(plain, ISO_LOCAL_PATTERN, true)?.let { return it }
            parseWith(plain.replace('T', ' '), LOCAL_PATTERN, true)?.let { return it }
        }
        // Text without a Z, or Z text that neither UTC layout accepted, falls through to the local
        // layouts in this order. The ISO attempt drops any fraction, and the date-only layout
        // comes last and gives local midnight.
        return parseWith(value, LOCAL_PATTERN, false)
            ?: parseWith(value.substringBefore('.'), ISO_LOCAL_PATTERN, false)
            ?: parseWith(value, "yyyy-MM-dd", false)
    }

    private fun parseWith(text: String, pattern: String, utc: Boolean): Date? = try {
        // Strict parsing makes out-of-range fields such as month 13 fail instead of rolling over.
        // DateFormat.parse(String) still needs only a matching prefix, so text after it is
        // ignored.
        formatter(pattern, utc).apply { isLenient = false }.parse(text)
    } catch (e: ParseException) {
        null
    }

    @JvmStatic
    fun pars(text: String?): Date? = parse(text)

    /** Epoch millis of a date-time text (see [parse]); 0 when it cannot be read. */
    @JvmStatic
    fun parseTime(text: String?): Long = parse(text)?.time ?: 0L

    @JvmStatic
    fun parseToMillis(text: String?): Long = parseTime(text)

    @JvmStatic
    fun toMillis(text: String?): Long = parseTime(text)

    /** Epoch millis of [text] read with [pattern]; 0 when it cannot be read. */
    @JvmStatic
    fun parseTime(text: String?, pattern: String): Long {
        // Null and unreadable text both give 0, and the text is read in local time with the given
        // pattern.
        if (text == null) return 0L
        return parseWith(text, pattern, false)?.time ?: 0L
    }

    /** Re-formats [text] from [fromPattern] to [toPattern]; unreadable text is returned as is. */
    @JvmStatic
    fun convert(text: String, fromPattern: String, toPattern: String): String {
        // Round-trips through a Date in local time. For example, "01/03/2024" read with
        // "dd/MM/yyyy" and written with "yyyy-MM-dd" gives "2024-03-01"; a parse failure returns
        // the input unchanged.
        val date = parseWith(text, fromPattern, false) ?: return text
        return formatter(toPattern).format(date)
    }

    @JvmStatic
    fun format(text: String, fromPattern: String, toPattern: String): String = convert(text, fromPattern, toPattern)

    @JvmStatic
    fun convertTime(text: String, fromPattern: String, toPattern: String): String = convert(text, fromPattern, toPattern)

    @JvmStatic
    fun convertFormat(text: String, fromPattern: String, toPattern: String): String = convert(text, fromPattern, toPattern)

    /** A local or UTC date-time text (see [parse]) shown with [pattern]; "" when unreadable. */
    @JvmStatic
    fun formatDate(text: String?, pattern: String): String = format(parse(text), pattern)

    /** The server's UTC start time as local "yyyy-MM-dd HH:mm:ss"; unreadable text is returned as is. */
    @JvmStatic
    fun toLocalTime(utcText: String): String {
        // Any text that parse accepts works here, local text included. For example,
        // "2024-03-01T08:30:00Z" on a UTC+8 device gives "2024-03-01 16:30:00".
        val date = parse(utcText) ?: return utcText
        return formatter(LOCAL_PATTERN).format(date)
    }

    /** The part of a cover image name after "__" without its extension, e.g. "750x420.jpg" gives "750x420". */
    @JvmStatic
    fun format(name: String): String = name.substringBeforeLast('.')

    /** The seven dates ("yyyy-MM-dd") of the Sunday-to-Saturday week holding [date] ("yyyy-MM-dd"). */
    @JvmStatic
    fun getWeekDates(date: String?): List<String> {
        // The week of today is used when date is null or unreadable.
        val calendar = Calendar.getInstance()
        parse(date)?.let { calendar.time = it }
        val day = formatter("yyyy-MM-dd")
        val dates = ArrayList<String>()
        // Steps back to Sunday. DAY_OF_WEEK minus SUNDAY runs from 0 for Sunday to 6 for Saturday,
        // so a Wednesday (4) goes back 3 days, and the +7 and %7 keep the offset in 0..6.
        calendar.add(Calendar.DAY_OF_MONTH, -((calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + 7) % 7))
        for (i in 0 until 7) {
            dates.add(day.format(calendar.time))
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }
        return dates
    }

    // ---- durations in seconds ----

    /** Seconds as whole minutes, rounded to nearest: 600 gives 10, 90 gives 2. */
    @JvmStatic
    fun secondsToMinutes(seconds: Number?): Int = ((seconds?.toDouble() ?: 0.0) / 60).roundToInt()

    /**
     * Returns whole minutes as an Int, the same as secondsToMinutes.
     */
    @JvmStatic
    fun formatNumber(seconds: Number?): Int = secondsToMinutes(seconds)

    /**
     * Null seconds count as 0 and give "0".
     */
    @JvmStatic
    fun formatMinutes(seconds: Number?): String = secondsToMinutes(seconds).toString()

    @JvmStatic
    fun formatDuration(seconds: Number?): String = formatMinutes(seconds)

    /** Seconds as minutes, followed by "min" when [withUnit]: 300 gives "5min" or "5". */
    @JvmStatic
    fun formatDuration(context: Context?, seconds: Number?, withUnit: Boolean): String =
        formatMinutes(seconds) + if (withUnit) "min" else ""

    @JvmStatic
    fun formatMeditationTime(context: Context?, seconds: Number?, withUnit: Boolean): String =
        formatDuration(context, seconds, withUnit)

    /** Seconds as minutes and seconds: "5min 30s" when [withUnit], else "5:30". */
    @JvmStatic
    fun second2FormatString(context: Context?, seconds: Int, withUnit: Boolean): String {
        // Integer division and remainder: 330 gives 5 and 30, shown as "5min 30s", or as "5:30"
        // with the seconds padded to two digits.
        val minutes = seconds / 60
        val rest = seconds % 60
        return if (withUnit) "${minutes}min ${rest}s" else String.format(Locale.US, "%d:%02d", minutes, rest)
    }

    // ---- record versions ----

    /** Records saved without an app version predate the stored local start time. */
    @JvmStatic
    fun isBlank(appVersion: String?): Boolean = appVersion.isNullOrBlank()

    /**
     * isBlank and isLegacyVersion are true exactly when isNewVersion and hasLocalStartTime are
     * false. Null, empty and whitespace-only versions all count as blank.
     */
    @JvmStatic
    fun isLegacyVersion(appVersion: String?): Boolean = appVersion.isNullOrBlank()

    @JvmStatic
    fun isNewVersion(appVersion: String?): Boolean = !appVersion.isNullOrBlank()

    @JvmStatic
    fun hasLocalStartTime(appVersion: String?): Boolean = !appVersion.isNullOrBlank()
}
