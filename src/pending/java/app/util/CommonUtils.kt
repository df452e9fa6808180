/*
 * Groups unrelated helpers in one singleton: theme-attribute color lookup, color blending, URL
 * query parsing and encoding, typed string parsing, a per-character cost model that picks one of
 * six tables for a run of text, and wake-lock event logging. The object also implements
 * UserCallback, UserApiCallback and LoaderCallback. Its onUserLoaded stores the first user's id
 * and starts two Retrofit requests whose results reach the goal and attribute observers on the
 * main thread. computeBreakIndex relies on minLineCost to round and rank its penalties, and the
 * color getters all end in resolveTypedValue. Shared mutable state is wakeLockLogEnabled, the
 * BatteryStatus cache and the lazily created RetrofitHelper singleton.
 */
package app.util

import analytics.Analytics
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.PowerManager
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils

import app.bootstrap.PresenterRegistry
import app.cache.CacheRecord
import cn.allenex.flowtime.mvp.view.UserApiCallback
import app.config.ConfigFlags
import app.config.UserCallback
import app.loader.LoaderCallback
import app.measurement.RemoteService
import app.measurement.ServiceHub
import app.observer.UserAttributeObserver
import app.observer.UserGoalObserver
import app.power.BatteryStatus
import app.stats.GmsLogComponent
import app.theme.ThemeAttrResolver

import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.mvp.RetrofitHelper
import cn.allenex.flowtime.mvp.RetrofitService
import cn.allenex.flowtime.mvp.model.UserEntity
import cn.allenex.flowtimezh.R

import com.google.android.gms.common.stats.WakeLockEvent
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.g_2

import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.Objects
import java.util.TreeMap
import java.util.concurrent.ConcurrentHashMap
import java.util.regex.Pattern

import okhttp3.ResponseBody

import kotlin.math.ceil

@Suppress("DEPRECATION")
object CommonUtils: UserCallback, UserApiCallback, LoaderCallback {
    /**
     * Null until the first logWakeLockEvent call turns it into false, so events are sent only
     * while something else has set it to true.
     */
    var wakeLockLogEnabled: Boolean? = null
    /**
     * Attribute ids are listed in a fixed order; when a TypedArray is read with this array, each
     * index follows this order, so reordering changes which index means which attribute.
     */
    val flexboxAttrs =
        intArrayOf(
            R.attr.alignContent, R.attr.alignItems, R.attr.dividerDrawable,
            R.attr.dividerDrawableHorizontal, R.attr.dividerDrawableVertical, R.attr.flexDirection, R.attr.flexWrap,
            R.attr.justifyContent, R.attr.maxLine, R.attr.showDivider, R.attr.showDividerHorizontal,
            R.attr.showDividerVertical
        )
    /**
     * Same ordering rule as flexboxAttrs, here for attributes read from a flexbox child's layout
     * params.
     */
    val flexboxLayoutAttrs =
        intArrayOf(
            R.attr.layout_alignSelf, R.attr.layout_flexBasisPercent, R.attr.layout_flexGrow,
            R.attr.layout_flexShrink, R.attr.layout_maxHeight, R.attr.layout_maxWidth, R.attr.layout_minHeight,
            R.attr.layout_minWidth, R.attr.layout_order, R.attr.layout_wrapBefore
        )
    /**
     * Same ordering rule; the six wheel view attributes are read by position.
     */
    val wheelViewAttrs = intArrayOf(
        R.attr.wheelview_dividerColor,  R.attr.wheelview_gravity,
        R.attr.wheelview_lineSpacingMultiplier,  R.attr.wheelview_textColorCenter,
        R.attr.wheelview_textColorOut,  R.attr.wheelview_textSize
    )
    val orientationAttrs = intArrayOf(android.R.attr.orientation)

    /**
     * The log line is fixed text; only the context is passed on to g_2.
     */
    fun createWxApi(context: Context): IWXAPI {
        Log.d(
            "MicroMsg.PaySdk.WXFactory",
            "createWXAPI, appId = YOUR_WECHAT_APP_ID, checkSignature = false"
        )
        return g_2(context)
    }

    /**
     * Rounds each of the six penalties up into costs and returns the smallest cost. lineCounts
     * ends with 1 at every index tied for that minimum and 0 elsewhere, because a new smaller cost
     * clears earlier marks. For example, penalties [1.5, 2, 2.3, 3, 2, 2] give costs [2, 2, 3, 3,
     * 2, 2], return 2 and leave lineCounts [1, 1, 0, 0, 1, 1]. All three arrays need at least six
     * elements.
     */
    fun minLineCost(penalties: FloatArray, costs: IntArray, lineCounts: ByteArray): Int {
        lineCounts.fill(0)
        var smallestCost = Int.MAX_VALUE
        for (i in 0..5) {
            costs[i] = ceil(penalties[i]).toInt()
            if (smallestCost > costs[i]) {
                lineCounts.fill(0)
                smallestCost = costs[i]
            }
            if (smallestCost == costs[i]) {
                lineCounts[i]++
            }
        }
        return smallestCost
    }

    /**
     * A null resolution returns default unchanged; otherwise resolveTypedValue turns the
     * TypedValue into a color int.
     */
    fun getAttrColorOrDefault(context: Context, attr: Int, default: Int): Int {
        var colorRes: Int
        return ThemeAttrResolver.resolve(context, attr).let {
            if (it != null) {
                colorRes = resolveTypedValue(context, it)
                colorRes
            } else {
                default
            }
        }
    }

    /**
     * The attribute and default are passed to ThemeAttrResolver.resolveOrThrow, and the TypedValue
     * it returns is converted by resolveTypedValue.
     */
    fun getAttrValue(context: Context, attr: Int, default: String): Int {
        return resolveTypedValue(context, ThemeAttrResolver.resolveOrThrow(context, attr, default))
    }

    /**
     * Type codes 1 to 6 map to Int, Long, String, Boolean, Float and Double. An unknown code logs
     * an error and returns null. A parse failure is caught and logged and also yields null, so (1,
     * "42") gives 42 but (1, "4.2") gives null. Boolean never fails: any text other than "true",
     * in any case, becomes false.
     */
    fun parseValueByType(valueType: Int, value: String): Any? {
        var res: Any? = null
        try {
            when (valueType) {
                1 -> {
                    res = Integer.valueOf(value)
                }

                2 -> {
                    res = java.lang.Long.valueOf(value)
                }

                3 -> {
                    res = value
                }

                4 -> {
                    res = java.lang.Boolean.valueOf(value)
                }

                5 -> {
                    res = java.lang.Float.valueOf(value)
                }

                6 -> {
                    res = java.lang.Double.valueOf(value)
                }

                else -> Log.e("MicroMsg.SDK.PluginProvider.Resolver", "unknown type")
            }
        } catch (e: Exception) {
            Log.e("MicroMsg.SDK.PluginProvider.Resolver", "resolveObj exception:${e.message}")
        }
        return res
    }

    /**
     * Works like getAttrValue, but passes the view's canonical class name to resolveOrThrow
     * instead of a caller-supplied string.
     */
    fun getViewAttrValue(view: View, attr: Int): Int {
        return resolveTypedValue(view.context, ThemeAttrResolver.resolveOrThrow(view.context, attr, view.javaClass.canonicalName))
    }

    /**
     * Returns a key-sorted map, so "b=2&a=1&c" becomes {a=1, b=2, c=}. A null query gives an empty
     * map. A repeated key keeps its last value.
     */
    fun parseQuery(query: String?, decode: Boolean): TreeMap<String, String> {
        val result: TreeMap<String, String> = TreeMap()

        if (query == null) {
            return result
        } else {
            // Trailing empty pieces are dropped. An empty piece inside, as in "a&&b", splits to
            // [""] and is skipped by the empty-key check below.
            val pairs: Array<String> = query.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val length: Int = pairs.size

            for (i: Int in 0..length - 1) {
                val pair: String = pairs[i]
                // Pattern.split drops trailing empty strings, so "a=" gives ["a"] and maps to "a"
                // with an empty value. "a=b=c" has three parts and also stores "a" with an empty
                // value. "=b" has two parts and stores the empty key.
                val params: Array<String> = Pattern.compile("=").split(pair)
                if (params.size == 2) {
                    if (decode) {
                        result.put(urlDecode(params[0]), urlDecode(params[1]))
                    } else {
                        result.put(params[0], params[1])
                    }
                } else if (!TextUtils.isEmpty(params[0])) {
                    if (decode) {
                        result.put(urlDecode(params[0]), "")
                    } else {
                        result.put(params[0], "")
                    }
                }
            }

            return result
        }
    }

    /**
     * Always throws. The hex code is left-padded to four digits: 'é' is 0xE9, giving "e9", then
     * "00e9", and the message "Illegal character: é (0x00e9)". A Char code never exceeds four hex
     * digits, so the substring length stays between 0 and 3.
     */
    fun throwIllegalCharacter(c: Char) {
        val legalValueString: String = Integer.toHexString(c.code)
        val newString = "0000".substring(0, 4 - legalValueString.length)
        val formatedObj: String = newString + legalValueString
        throw java.lang.IllegalArgumentException("Illegal character: " + c + " (0x" + formatedObj + ")")
    }

    /**
     * True only when the record exists, its size is positive, its body is non-null and the body's
     * string form is non-empty.
     */
    fun isNonEmptyResult(record: CacheRecord?): kotlin.Boolean {
        if (record != null && record.size > 0L) {
            val body = record.body
            if (body != null) {
                Objects.requireNonNull(body)
                if (!TextUtils.isEmpty(body.toString())) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Scales the overlay's own alpha by overlayAlpha, then composites the overlay over
     * backgroundColor. For example, an overlay alpha of 128 with overlayAlpha 0.5 rounds to 64
     * before compositing.
     */
    fun blendColor(backgroundColor: Int, overlayColor: Int, overlayAlpha: Float): Int {
        return ColorUtils.compositeColors(
            ColorUtils.setAlphaComponent(overlayColor, Math.round(Color.alpha(overlayColor) * overlayAlpha)),
            backgroundColor
        )
    }

    // Looks ahead from start and returns the index (0-5) of the cheapest of six cost tables
    fun computeBreakIndex(cs: CharSequence, start: Int, availableWidth: Int): Int {
        // When start is at or past the end, availableWidth is returned as the index. It must lie
        // in 0..5, because it also selects which penalty entry is zeroed below.
        if (start >= cs.length) {
            return availableWidth
        }
        // The table named by availableWidth gets a head start of one unit over its peers. For
        // example, availableWidth 3 starts [1, 2, 2, 0, 2, 2.25], while 0 starts [0, 1, 1, 1, 1,
        // 1.25].
        val penalties: FloatArray
        if (availableWidth == 0) {
            penalties = floatArrayOf(0f, 1f, 1f, 1f, 1f, 1.25f)
        } else {
            penalties = floatArrayOf(1f, 2f, 2f, 2f, 2f, 2.25f)
            penalties[availableWidth] = 0f
        }
        var offset = 0
        // Each character adds to all six penalties at once. Table 0 charges 0.5 per digit, table 5
        // charges 1 per character, and tables 1 to 4 charge less for their favoured character
        // sets. Every table except 5 charges extra for characters in 0x80..0xFF.
        while (start + offset != cs.length) {
            val ch = cs[start + offset]
            offset++
            if (isDigit(ch)) {
                // Two digits in a row cost one unit. Rounding up before any non-digit charges a
                // lone pending digit as a full unit, so "1A" costs 0.5, then 1, then 2.
                penalties[0] = penalties[0] + .5f
            } else if (isLatin1Supplement(ch)) {
                penalties[0] = ceil(penalties[0])
                penalties[0] = penalties[0] + 2
            } else {
                penalties[0] = ceil(penalties[0])
                penalties[0] = penalties[0] + 1
            }
            if (ch == ' ' || ch in '0'..'9' || ch in 'A'..'Z') {
                penalties[1] = penalties[1] + .66666667f
            } else if (isLatin1Supplement(ch)) {
                penalties[1] = penalties[1] + 2.6666667f
            } else {
                penalties[1] = penalties[1] + 1.3333334f
            }
            if (ch == ' ' || ch in '0'..'9' || ch in 'a'..'z') {
                penalties[2] = penalties[2] + .66666667f
            } else if (isLatin1Supplement(ch)) {
                penalties[2] = penalties[2] + 2.6666667f
            } else {
                penalties[2] = penalties[2] + 1.3333334f
            }
            if (isCompactChar(ch)) {
                penalties[3] = penalties[3] + .66666667f
            } else if (isLatin1Supplement(ch)) {
                penalties[3] = penalties[3] + 4.3333335f
            } else {
                penalties[3] = penalties[3] + 3.3333333f
            }
            if (ch >= ' ' && ch <= '^') {
                penalties[4] = penalties[4] + .75f
            } else if (isLatin1Supplement(ch)) {
                penalties[4] = penalties[4] + 4.25f
            } else {
                penalties[4] = penalties[4] + 3.25f
            }
            penalties[5] = penalties[5] + 1f

            // From the fourth character on, each step tries to decide early from rounded costs.
            // The penalties themselves stay fractional, so later characters keep adding exact
            // amounts. For example, "1234" with availableWidth 0 reaches costs [2, 4, 4, 4, 4, 6]
            // and returns 0.
            if (offset >= 4) {
                val lineCosts = IntArray(6)
                val lineCounts = ByteArray(6)
                minLineCost(penalties, lineCosts, lineCounts)
                var maxOne = 0
                for (countOne in lineCounts) {
                    maxOne += countOne
                }
                // Table 0 wins early only if it is strictly cheaper than all five others.
                if (lineCosts[0] < lineCosts[5] && lineCosts[0] < lineCosts[1] && lineCosts[0] < lineCosts[2] && lineCosts[0] < lineCosts[3] && lineCosts[0] < lineCosts[4]) {
                    return 0
                } else if (lineCosts[5] < lineCosts[0] || lineCounts[1] + lineCounts[2] + lineCounts[3] + lineCounts[4] == 0) {
                    return 5
                } else {
                    // maxOne is the number of tables tied for the minimum, so at most one of these
                    // three checks can match.
                    if (maxOne == 1 && lineCounts[4] > 0) return 4
                    if (maxOne == 1 && lineCounts[2] > 0) return 2
                    if (maxOne == 1 && lineCounts[3] > 0) return 3
                    // Table 1 must beat tables 0, 5, 4 and 2 by more than one unit. It then wins
                    // outright if it is below table 3; a tie with table 3 is settled by scanning
                    // ahead.
                    if (lineCosts[1] + 1 < lineCosts[0] && lineCosts[1] + 1 < lineCosts[5] && lineCosts[1] + 1 < lineCosts[4] && lineCosts[1] + 1 < lineCosts[2]) {
                        if (lineCosts[1] < lineCosts[3]) {
                            return 1
                        } else if (lineCosts[1] == lineCosts[3]) {
                            // The scan starts one past the next unread character. The first '>',
                            // '*' or '\r' chooses 3, and the first character outside isCompactChar
                            // chooses 1. Spaces, digits and uppercase letters are passed over.
                            // Reaching the end also gives 1.
                            for (widthTwo in start + offset + 1 until cs.length) {
                                val widthThree = cs[widthTwo]
                                if (widthThree != '>' && widthThree != '*' && widthThree != '\r') {
                                    if (!isCompactChar(widthThree)) return 1
                                } else {
                                    return 3
                                }
                            }

                            return 1
                        }
                    }
                }
            }
        }
        // At the end of the text, table 0 wins even on a tie. A sole minimum at 5, 4, 2 or 3 picks
        // that table, and any other tie falls back to 1.
        val lineCounts = ByteArray(6)
        val lineCosts = IntArray(6)
        val smallestCost = minLineCost(penalties, lineCosts, lineCounts)
        var total = 0
        for (count in lineCounts) {
            total += count
        }
        if (lineCosts[0] == smallestCost) return 0
        if (total == 1 && lineCounts[5] > 0) return 5
        if (total == 1 && lineCounts[4] > 0) return 4
        if (total == 1 && lineCounts[2] > 0) return 2
        if (total == 1 && lineCounts[3] > 0) return 3
        return 1
    }

    /**
     * Converts form encoding into RFC 3986 style. For example, "a b*~" is encoded by urlEncode as
     * "a+b*%7E" and then becomes "a%20b%2A~". A null value gives "".
     */
    fun encodeRfc3986(value: String?): String {
        if (value == null) {
            return ""
        } else {
            val builder = StringBuilder()
            val str: String? = urlEncode(value)
            val len: Int = str!!.length

            var i = 0
            while (i < len) {
                val c: Char = str[i]
                if (c == '*') {
                    builder.append("%2A")
                } else if (c == '+') {
                    builder.append("%20")
                } else if (c == '%' && i + 2 < len && str[i + 1] == '7' && str[i + 2] == 'E') {
                    builder.append('~')
                    i += 2
                } else {
                    builder.append(c)
                }
                i++
            }

            return builder.toString()
        }
    }

    // Sends a wake lock event to the GMS stats service when logging is enabled
    fun logWakeLockEvent(
        context: Context?,
        key: String?,
        eventType: Int,
        wakeLockName: String?,
        wakeLockType: Int,
        packages: List<String>?,
        timeout: Long
    ) {
        var packages = packages
        if (wakeLockLogEnabled == null) {
            wakeLockLogEnabled = false
        }
        if (wakeLockLogEnabled == true) {
            // A null key logs "missing wakeLock key. null" and an empty key logs "missing wakeLock
            // key. "; neither sends an event.
            if (TextUtils.isEmpty(key)) {
                val keyText = key.toString()
                Log.e(
                    "WakeLockTracker",
                    if (keyText.isEmpty()) "missing wakeLock key. " else "missing wakeLock key. $keyText"
                )
            } else {
                // Event types other than 7, 8, 10 and 11 are ignored without logging.
                if (7 == eventType || 8 == eventType || 10 == eventType || 11 == eventType) {
                    val currentTimeMillis: Long = System.currentTimeMillis()
                    // A list holding only "com.google.android.gms" is sent as null; longer lists
                    // are sent unchanged.
                    if (packages != null && packages.size == 1) {
                        val firstPackage = packages[0]
                        if ("com.google.android.gms" == firstPackage) {
                            packages = null
                        }
                    }
                    val elapsedRealtime = SystemClock.elapsedRealtime()

                    var state: Int
                    var plugged: Int
                    val deviceState: Int
                    // deviceState is -1 without an application context or a PowerManager.
                    // Otherwise bit 0 is set when the sticky battery intent's "plugged" extra has
                    // any of its low three bits set, and bit 1 is set when the device is
                    // interactive. For example, plugged and interactive gives 3, and unplugged and
                    // interactive gives 2.
                    if (context != null && context.applicationContext != null) {
                        val appContext: Context? = context.applicationContext
                        val intentFilter = BatteryStatus.filter
                        plugged = 0
                        val batteryIntent = appContext?.registerReceiver(null, intentFilter)
                        if (((batteryIntent?.getIntExtra(
                                "plugged",
                                0
                            ) ?: 0) and 7) != 0
                        ) {
                            plugged = 1
                        }
                        val powerManager: PowerManager? =
                            context.getSystemService("power") as PowerManager?
                        deviceState = if (powerManager != null) {
                            state = plugged
                            val isInteractive = powerManager.isInteractive

                            if (isInteractive) {
                                state = plugged or 2
                            }
                            state
                        } else {
                            -1
                        }
                    } else {
                        deviceState = -1
                    }
                    // context must be non-null from here on. The calling app's package name is
                    // reported, except that GMS's own package is reported as null.
                    val packageName = context!!.packageName
                    val contextPkgName: String? =
                        if ("com.google.android.gms" == packageName) null else packageName

                    val logEvent: WakeLockEvent
                    // Locking on the BatteryStatus class serialises reads and refreshes of its
                    // shared level and lastUpdated fields.
                    synchronized(BatteryStatus::class.java) {
                        val batteryRate: Float

                        // The level is re-read when it is at least 60000 ms old or still NaN, as
                        // level divided by scale, so 45 out of 100 gives 0.45. If no sticky intent
                        // comes back, the old level is kept but lastUpdated still advances, so the
                        // next refresh waits a full minute.
                        if (SystemClock.elapsedRealtime() - BatteryStatus.lastUpdated >= 60000L || BatteryStatus.level.isNaN()) {
                            val levelIntent = context.applicationContext
                                .registerReceiver(null, BatteryStatus.filter)
                            if (levelIntent != null) {
                                BatteryStatus.level =
                                    levelIntent.getIntExtra("level", -1)
                                        .toFloat() / levelIntent.getIntExtra("scale", -1).toFloat()
                            }
                            BatteryStatus.lastUpdated = SystemClock.elapsedRealtime()
                        }
                        batteryRate = BatteryStatus.level

                        logEvent = WakeLockEvent(
                            2,
                            currentTimeMillis,
                            eventType,
                            wakeLockName,
                            wakeLockType,
                            packages,
                            key,
                            elapsedRealtime,
                            deviceState,
                            null,
                            contextPkgName,
                            batteryRate,
                            timeout,
                            null,
                            false
                        )
                    }

                    // The intent names its component explicitly and carries the event as an extra.
                    // Any exception from startService is logged with Log.wtf and not rethrown.
                    val intent = Intent()
                    val logIntent = intent.setComponent(GmsLogComponent.component)
                        .putExtra("com.google.android.gms.common.stats.EXTRA_LOG_EVENT", logEvent)
                    try {
                        context.startService(logIntent)
                    } catch (e: java.lang.Exception) {
                        Log.wtf("WakeLockTracker", e)
                    }
                }
            }
        }
    }

    /**
     * A non-zero resourceId means the value points to a resource, which is loaded as a color.
     * Otherwise the raw data is returned, which holds the ARGB int for an inline color.
     */
    fun resolveTypedValue(context: Context, value: TypedValue): Int {
        val resId: Int = value.resourceId
        return if (resId != 0) {
            ContextCompat.getColor(context, resId)
        } else value.data
    }

    /**
     * Null gives "". A '+' decodes to a space. The checked UnsupportedEncodingException is
     * rethrown unchecked, while malformed percent escapes raise IllegalArgumentException from
     * URLDecoder, which is not caught.
     */
    fun urlDecode(str: String?): String {
        if (str == null) {
            return ""
        } else  {
            try {
                return URLDecoder.decode(str, "UTF8")
            } catch (e: UnsupportedEncodingException) {
                throw RuntimeException(e.message, e)
            }

        }
    }

    /**
     * Produces form encoding: spaces become '+', '*' is left as is and '~' becomes %7E.
     * encodeRfc3986 depends on exactly this output.
     */
    fun urlEncode(str: String?): String {
        if (str == null) {
            return ""
        } else {
            try {
                return URLEncoder.encode(str, "UTF8")
            } catch (e: UnsupportedEncodingException) {
                throw RuntimeException(e.message, e)
            }

        }
    }

    /**
     * Scales the color's existing alpha by alpha/255 using integer math. Alpha 255 with 128 gives
     * 128, while alpha 128 with 128 gives 16384/255, truncated to 64.
     */
    fun applyAlpha(color: Int, alpha: Int): Int {
        return ColorUtils.setAlphaComponent(color, Color.alpha(color) * alpha / 255)
    }

    /**
     * An empty list is ignored, and only the first entity is used. Its ID is stored, and its
     * config and attribute values drive the two requests.
     */
    override fun onUserLoaded(response: List<UserEntity>) {
        if(response.isEmpty()) return
        synchronized(AppPreferences.getInstance()){
            AppPreferences.getInstance().editor.putInt("userId", (response[0] as UserEntity).ID).apply()
        }
        val goalPresenter = PresenterRegistry.userGoalPresenter
        val config = (response[0] as UserEntity).config
        val goalContext = goalPresenter.context
        // Double-checked creation of the shared RetrofitHelper. The goal presenter's context is
        // used only if no instance exists yet.
        if (RetrofitHelper.instance == null) {
            synchronized(RetrofitHelper::class.java) {
                if (RetrofitHelper.instance == null) {
                    RetrofitHelper.instance = RetrofitHelper(goalContext)
                }
            }
        }
        val goalHelper = RetrofitHelper.instance!!
        val goalService: RetrofitService = goalHelper.getService()
        val ioScheduler = io.reactivex.schedulers.Schedulers.io()
        // The request runs on the IO scheduler and its result is delivered on the main thread to
        // UserGoalObserver. The token is read at the moment of the call.
        goalService.getUserTrainingGoal(AppPreferences.getInstance().token, config)
            .subscribeOn(ioScheduler).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(UserGoalObserver(goalPresenter))

        val attributePresenter = PresenterRegistry.userAttributePresenter
        val attribute = (response[0] as UserEntity).attribute
        val attributeContext = attributePresenter.context
        // Once the block above has run, the instance is non-null unless something else has cleared
        // it, so attributeContext is used only in that case.
        if (RetrofitHelper.instance == null) {
            synchronized(RetrofitHelper::class.java) {
                if (RetrofitHelper.instance == null) {
                    RetrofitHelper.instance = RetrofitHelper(attributeContext)
                }
            }
        }
        val attributeHelper = RetrofitHelper.instance!!
        val attributeService: RetrofitService = attributeHelper.getService()
        attributeService.getUserDetail(AppPreferences.getInstance().token, attribute)
            .subscribeOn(ioScheduler).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(UserAttributeObserver(attributePresenter))
    }

    /**
     * Error code 3 goes to errorCallback only when one is registered. The report needs
     * Application.instance to be set.
     */
    override fun onError(error: String) {
        PresenterRegistry.errorCallback?.invoke(3)
        Analytics.report(Application.instance!!, error)
    }

    override fun getPayload(): Any? {
        val flags = ConfigFlags.all
        // The hub's current object must be a RemoteService, otherwise the cast throws
        // ClassCastException.
        return (ServiceHub.instance.get() as RemoteService).value()
    }

    /**
     * Each call returns a new empty map. ConcurrentHashMap rejects null values even though the
     * value type is nullable.
     */
    override fun createInstance(): ConcurrentHashMap<Any, Any?> = ConcurrentHashMap<Any, Any?>()


    /**
     * Received bodies and failure messages are both dropped here.
     */
    override fun onBodyReceived(body: ResponseBody) {}

    override fun onFailure(error: String) {}

    /**
     * Only exactly Color.TRANSPARENT is excluded. Other zero-alpha colors are still judged by
     * their RGB. White gives luminance 1.0 and is high, while 0xFF808080 gives about 0.22 and is
     * not.
     */
    fun isLuminanceHigh(color: Int) = color != Color.TRANSPARENT && ColorUtils.calculateLuminance(color) > 0.5

    fun isDigit(ch: Char) = ch in '0'..'9'

    /**
     * Characters in this range carry the extra per-character cost in computeBreakIndex tables 0 to
     * 4.
     */
    fun isLatin1Supplement(ch: Char) = ch in '\u0080'..'\u00FF'

    /**
     * Defines the cheap set for table 3 and the characters passed over by the lookahead in
     * computeBreakIndex.
     */
    fun isCompactChar(ch: Char) = ch == '>' || ch == '*' || ch == '\r' || ch == ' ' ||
            ch in '0'..'9' ||
            ch in 'A'..'Z'

    /**
     * 5 gives 8, because 4 has 29 leading zeros and 1 shl 3 is 8. 8 stays 8, and 1 gives 1. 0 also
     * gives 1, since a shift of 32 is masked to 0. The results are positive only for inputs up to
     * 2^30.
     */
    fun nextPowerOfTwo(value: Int): Int {
        return 1 shl 32 - Integer.numberOfLeadingZeros(value - 1)
    }

    fun requireSet(variable: Any?, klass: Class<*>) {
        // For a class with no canonical name the message reads "null must be set".
        if (variable == null) throw IllegalStateException("${klass.canonicalName} must be set")
    }
}
