/*
 * Stateless helpers that callers reach through many alias names. Each alias delegates to one
 * implementation, so a change in openWebPage, openAppMarket, listToString, splitIds or
 * colorWithAlpha reaches every alias of it. Activity starts add FLAG_ACTIVITY_NEW_TASK whenever
 * the caller is not an Activity. The lesson path needs the running Application, found by
 * reflection. The time helpers pass straight through to DateFormatUtils.
 */
package utils

import android.app.Activity
import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import androidx.core.content.pm.PackageInfoCompat
import cn.allenex.flowtime.ui.activity.WebActivity
import java.io.File
import kotlin.math.roundToInt

/**
 * App and package information, web pages and the store, id lists kept as comma-joined text,
 * colours with alpha and small chart helpers.
 */
object AppInfoUtils {

    // ---- web pages ----

    /** Opens [url] in WebActivity with [title] as the screen title (extras "url" and "webTitle"). */
    @JvmStatic
    fun openWebPage(context: Context, url: String?, title: String?) {
        val intent = Intent(context, WebActivity::class.java)
            .putExtra("url", url)
            .putExtra("webTitle", title)
        // Starting an activity from a non-Activity context without NEW_TASK makes the platform
        // throw, so the flag is added only in that case.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * openWebView, openInfoPage and openUrl are plain aliases, so all web pages open in
     * WebActivity with the same extras.
     */
    @JvmStatic
    fun openWebView(context: Context, url: String?, title: String?) = openWebPage(context, url, title)

    @JvmStatic
    fun openInfoPage(context: Context, url: String?, title: String?) = openWebPage(context, url, title)

    @JvmStatic
    fun openUrl(context: Context, url: String?, title: String?) = openWebPage(context, url, title)

    // ---- package information ----

    @JvmStatic
    fun getVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    @JvmStatic
    fun getAppVersionName(context: Context): String = getVersionName(context)

    /**
     * PackageInfoCompat gives the full long version code on every API level, where the old int
     * field is deprecated.
     */
    @JvmStatic
    fun getVersionCode(context: Context): Long =
        PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0))

    /** "WIFI", "MOBILE", "OTHER" or "NONE" for the active network. */
    @JvmStatic
    fun getNetworkType(context: Context): String {
        // A missing connectivity service, no active network or no capabilities all give "NONE".
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            ?: return "NONE"
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return "NONE"
        return when {
            // WiFi is tested first, so a network reporting both WiFi and cellular counts as
            // "WIFI". Any other transport gives "OTHER".
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "WIFI"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "MOBILE"
            else -> "OTHER"
        }
    }

    @JvmStatic
    fun isAppInstalled(context: Context, packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    @JvmStatic
    fun isPackageInstalled(context: Context, packageName: String): Boolean = isAppInstalled(context, packageName)

    // ---- store and rating ----

    /** Opens this app's page in the store app, or on the web when no store app can open it. */
    @JvmStatic
    fun openAppMarket(context: Context) {
        val packageName = context.packageName
        // The market: scheme is tried first so an installed store app handles the page.
        val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
        if (context !is Activity) market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(market)
        } catch (e: ActivityNotFoundException) {
            // With no store app, the same package opens as a web page in the browser.
            val web = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
            )
            if (context !is Activity) web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // If nothing can open the web page either, the call ends quietly instead of crashing.
            try {
                context.startActivity(web)
            } catch (ignored: ActivityNotFoundException) {
            }
        }
    }

    @JvmStatic
    fun rateApp(context: Context) = openAppMarket(context)

    /**
     * Asks the user to rate the app. Rating opens the store and stores "app_rate" (the flag the
     * preferences read as isAppRated) so the prompt is not shown again.
     */
    @JvmStatic
    fun showRatingPrompt(activity: Activity) {
        // No dialog is shown for an activity that is finishing, since its window is going away.
        if (activity.isFinishing) return
        // "Later" only dismisses the dialog and stores nothing, so the flag stays unset.
        AlertDialog.Builder(activity)
            .setMessage("Enjoying the app? Please rate it in the store.")
            .setPositiveButton("Rate") { _, _ ->
                activity.getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
                    .putBoolean("app_rate", true).apply()
                // The flag is written before the store opens, so the prompt counts as answered
                // even if the store then fails to open.
                rateApp(activity)
            }
            .setNegativeButton("Later", null)
            .show()
    }

    // ---- files ----

    /**
     * The cached audio file of a lesson: <files dir>/audio/<id>_<name without spaces>.mp3, the
     * same name the player uses, e.g. lesson 12 "Deep Calm" gives ".../audio/12_DeepCalm.mp3".
     */
    @JvmStatic
    fun getLessonFilePath(lessonId: Int, name: String): String {
        // If the Application cannot be found, filesDir is null, and File(null, "audio") gives the
        // relative path "audio/12_DeepCalm.mp3" for the example above.
        val filesDir = currentApplication()?.filesDir
        val dir = File(filesDir, "audio")
        // Only spaces are removed from the name. Every other character is kept as it is.
        return dir.path + "/" + lessonId + "_" + name.replace(" ", "") + ".mp3"
    }

    /**
     * Reads the running Application through the hidden ActivityThread.currentApplication method.
     * Any reflection failure gives null.
     */
    private fun currentApplication(): Application? = try {
        Class.forName("android.app.ActivityThread").getMethod("currentApplication")
            .invoke(null) as Application?
    } catch (e: Exception) {
        null
    }

    // ---- id lists as text ----

    /** Joins the items with ",", e.g. [3, 5, 8] gives "3,5,8"; null gives "". */
    @JvmStatic
    fun listToString(list: List<*>?): String = list?.joinToString(",") ?: ""

    /**
     * All the join aliases below produce exactly the text of listToString.
     */
    @JvmStatic
    fun joinFavoriteLessons(list: List<*>?): String = listToString(list)

    @JvmStatic
    fun lessonsToString(list: List<*>?): String = listToString(list)

    @JvmStatic
    fun joinIds(list: List<*>?): String = listToString(list)

    @JvmStatic
    fun joinLessons(list: List<*>?): String = listToString(list)

    @JvmStatic
    fun convertLessons(list: List<*>?): String = listToString(list)

    @JvmStatic
    fun convertTags(list: List<*>?): String = listToString(list)

    @JvmStatic
    fun toSessionIds(list: List<*>?): String = listToString(list)

    /** A single session id as the sessions list; null gives an empty list. */
    @JvmStatic
    fun toSessionsString(sessionId: String?): List<String> = listOfNotNull(sessionId)

    /** Splits comma-joined ids, dropping empty parts: "3,,5" gives ["3", "5"]; null gives []. */
    @JvmStatic
    fun splitIds(text: String?): List<String> =
        text?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() } ?: emptyList()

    /**
     * Uses the same rules as splitIds, so it reverses listToString: "3,5,8" gives ["3","5","8"].
     */
    @JvmStatic
    fun parseIds(text: String?): List<String> = splitIds(text)

    // ---- colours ----

    /** [color] with its alpha set to [alpha] (0..1), e.g. 0.5f gives half transparency. */
    @JvmStatic
    fun colorWithAlpha(color: Int, alpha: Float): Int =
        Color.argb((alpha.coerceIn(0f, 1f) * 255).roundToInt(), Color.red(color), Color.green(color), Color.blue(color))

    /**
     * The aliases share the clamping: 1.4 gives 255 and -0.2 gives 0, while 0.5 gives 127.5,
     * rounded to 128. The colour's own alpha is replaced.
     */
    @JvmStatic
    fun withAlpha(color: Int, alpha: Float): Int = colorWithAlpha(color, alpha)

    @JvmStatic
    fun alphaColor(color: Int, alpha: Float): Int = colorWithAlpha(color, alpha)

    @JvmStatic
    fun getColorWithAlpha(color: Int, alpha: Float): Int = colorWithAlpha(color, alpha)

    // ---- chart values and times ----

    @JvmStatic
    fun listOfValue(vararg values: Float): List<Float> = values.toList()

    /**
     * Each call copies the varargs into a new list, so later changes to the array do not reach it.
     */
    @JvmStatic
    fun toChartValues(vararg values: Float): List<Float> = values.toList()

    @JvmStatic
    fun <T> listOfItems(vararg items: T): List<T> = items.toList()

    @JvmStatic
    fun <T> arrayAsList(array: Array<T>): List<T> = array.toList()

    /** HRV in ms as shown on the live heart card, rounded to a whole number: 42.6 gives "43". */
    @JvmStatic
    fun formatHrv(hrv: Double): String = hrv.roundToInt().toString()

    /**
     * Both time helpers pass text, time and pattern unchanged to DateFormatUtils, so they follow
     * its rules for null or unparsable text.
     */
    @JvmStatic
    fun parseTime(text: String?, pattern: String): Long = app.bootstrap.DateFormatUtils.parseTime(text, pattern)

    @JvmStatic
    fun formatTime(time: Long, pattern: String): String = app.bootstrap.DateFormatUtils.format(time, pattern)
}
