/*
 * Combines screen-measurement helpers with several component and callback implementations. The
 * companion provides pixel helpers (navigation bar height, screen size, dp conversion), a
 * converter from bytes to escaped text, shared attribute arrays and five separate instances. The
 * instance methods act as a ComponentFactory that builds a FirebaseInstanceId from a container, a
 * supplier of the current RemoteService value, a resolver that returns null, a feature-check
 * callback that registers a listener with SettingsFetcher, and an integrity check that runs a
 * model prediction. CrashShield guards the callback and the integrity check, so their errors are
 * handed to it instead of propagating.
 */
package app.device

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.WindowManager
import app.bootstrap.ErrorHandlerFactory
import appevents.FeatureReadyListener
import appevents.HexCodec
import cn.allenex.flowtimezh.R
import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId
import components.ComponentContainer
import components.ComponentFactory
import components.RestrictedComponentContainer
import config.FlagRegistry
import config.StringResolver
import config.ValueSupplier
import crash.CrashShield
import heartbeat.HeartBeatSource
import installations.InstallationsSource
import measurement.ByteSequence
import measurement.RemoteService
import measurement.ServiceHub
import ml.ModelManager
import settings.FeatureCheck
import settings.SettingsFetcher
import text.StringUtils
import useragent.UserAgentSource

class DensityUtils : ComponentFactory<Any>, ValueSupplier,
    StringResolver, FeatureCheck.Callback {
    companion object {

        /**
         * The class has no instance fields, so these five instances differ only by identity.
         */
        @JvmField
        val instance = DensityUtils()
        @JvmField
        val instanceSecond = DensityUtils()
        @JvmField
        val instanceThird = DensityUtils()
        @JvmField
        val instanceFourth = DensityUtils()
        @JvmField
        val instanceFifth = DensityUtils()
        @JvmField
        var navBarPresent: Boolean = false
        @JvmField
        var navBarChecked: Boolean = false
        @JvmField
        val dimmerAttrs = intArrayOf(android.R.attr.dither,
            android.R.attr.visible,
            android.R.attr.variablePadding,
            android.R.attr.constantSize,
            android.R.attr.enterFadeDuration,
            android.R.attr.exitFadeDuration)
        @JvmField
        val itemAttrs = intArrayOf(android.R.attr.id,
            android.R.attr.drawable)
        @JvmField
        val transitionAttrs = intArrayOf(android.R.attr.drawable,
            android.R.attr.toId,
            android.R.attr.fromId,
            android.R.attr.reversible)
        @JvmField
        val cardViewAttrs = intArrayOf(android.R.attr.minWidth,
            android.R.attr.minHeight,
            R.attr.cardBackgroundColor,
            R.attr.cardCornerRadius,
            R.attr.cardElevation,
            R.attr.cardMaxElevation,
            R.attr.cardPreventCornerOverlap,
            R.attr.cardUseCompatPadding,
            R.attr.contentPadding,
            R.attr.contentPaddingBottom,
            R.attr.contentPaddingLeft,
            R.attr.contentPaddingRight,
            R.attr.contentPaddingTop)
        @JvmField
        val elevationAttrs = intArrayOf(cn.allenex.flowtimezh.R.attr.elevation)

        @JvmStatic
        fun getNavigationBarHeight(context: Context): Int {
            val resources: Resources = context.getResources()
            // Both names are looked up in the framework package, and the height is read before it
            // is known whether the bar is shown.
            val resourceId =
                resources.getIdentifier("navigation_bar_height", "dimen", "android")
            //获取NavigationBar的高度
            var height = resources.getDimensionPixelSize(resourceId)
            // Starts as false and takes the framework's config_showNavigationBar value only when
            // that resource exists, meaning its id is above zero.
            var hasNavBar: Boolean = false
            val id: Int = resources.getIdentifier("config_showNavigationBar", "bool", "android")
            if (id > 0) {
                hasNavBar = resources.getBoolean(id)
            }
            try {
                //小米根据全面屏手势设置判断是否有导航栏
                if (StringUtils.isSameText("xiaomi", Build.MANUFACTURER)) {
                    hasNavBar = Settings.Global.getInt(context.getContentResolver(),
                        "force_fsg_nav_bar",
                        0) == 0
                } else {
                    // On other devices the qemu.hw.mainkeys system property, read by reflection,
                    // overrides the config value: "1" means no bar, "0" means a bar, and any other
                    // value or null leaves it unchanged.
                    val systemPropertiesClass =
                        Class.forName("android.os.SystemProperties")
                    val method = systemPropertiesClass.getMethod("get", String::class.java)
                    var navBarOverride: String? =
                        method.invoke(systemPropertiesClass, "qemu.hw.mainkeys") as String?
                    // Check our overrides
                    if ("1" == navBarOverride) {
                        hasNavBar = false
                    } else if ("0" == navBarOverride) {
                        hasNavBar = true
                    }
                }
            } catch (e: Exception) {
            }
            // A device without a bar reports 0 instead of the framework dimension.
            return if (hasNavBar) height else 0
        }

        @JvmStatic
        fun getScreenHeight(context: Context): Int {
            val windowManager: WindowManager =
                context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val outMetrics = DisplayMetrics()
            // Each call fills a new DisplayMetrics from the default display; nothing is cached.
            windowManager.getDefaultDisplay().getMetrics(outMetrics)
            return outMetrics.heightPixels
        }

        @JvmStatic
        fun getScreenWidth(context: Context): Int {
            val windowManager: WindowManager =
                context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val outMetrics = DisplayMetrics()
            windowManager.getDefaultDisplay().getMetrics(outMetrics)
            return outMetrics.widthPixels
        }

        @JvmStatic
        fun escapeBytes(input: ByteSequence): String {
            val escaper = ErrorHandlerFactory(input)
            val builder = StringBuilder(input.size())
            // Bytes are read through escaper.target cast back to ByteSequence, while the builder's
            // capacity comes from input.size().
            for (i in 0 until (escaper.target as ByteSequence).size()) {
                val b = (escaper.target as ByteSequence).byteAt(i)
                // The named escapes are tried first; any other byte goes on to the printable-range
                // check below.
                when (b.toInt()) {
                    0x07 -> builder.append("\\a")
                    0x08 -> builder.append("\\b")
                    0x09 -> builder.append("\\t") // Tab
                    0x0a -> builder.append("\\n") // Line feed
                    0x0b -> builder.append("\\v")
                    0x0c -> builder.append("\\f") // Form feed
                    0x0d -> builder.append("\\r") // Carriage return
                    0x22 -> builder.append("\\\"")
                    0x27 -> builder.append("\\\'")
                    0x5c -> builder.append("\\\\")
                    else ->
                        // Only ASCII characters between 0x20 (space) and 0x7e (tilde) are
                        // printed without escaping. Bytes with the high-order bit set are
                        // not printable in ASCII.
                        if ((b.toInt()) !in 0x20..0x7e) {
                            // A byte outside the range becomes a backslash plus three octal digits
                            // taken from bits 6-7, 3-5 and 0-2. For example, 0x1b gives \033, and
                            // a negative byte such as -1 is sign-extended by toInt yet still masks
                            // to \377.
                            builder.append('\\')
                            builder.append(('0'.code + (0x3 and ((b.toInt()) ushr 6))).toChar())
                            builder.append(('0'.code + (0x7 and ((b.toInt()) ushr 3))).toChar())
                            builder.append(('0'.code + (0x7 and (b.toInt()))).toChar())
                        } else {
                            builder.append(b.toChar())
                        }
                }
            }
            return builder.toString()
        }

        @JvmStatic
        fun dpToPx(context: Context, dp: Float): Int {
            val density = context.resources.displayMetrics.density
            // Adding 0.5 before truncation rounds positive results to the nearest pixel. For
            // example, 10dp at density 2.75 is 27.5, and adding 0.5 gives 28.
            return (dp * density + 0.5f).toInt()
        }
    }


    override fun create(services: ComponentContainer): Any {
        // services must be a RestrictedComponentContainer or the cast throws. The four
        // dependencies are fetched by class and passed in this order.
        return FirebaseInstanceId((services as RestrictedComponentContainer)[FirebaseApp::class.java], services[UserAgentSource::class.java], services[HeartBeatSource::class.java], services[InstallationsSource::class.java])
    }

    override fun onResult(tryToSetUserTag: Boolean) {
        // Runs only when the flag is true and CrashShield has not marked HexCodec as crashing. The
        // listener is added before pollListeners is called, and any throwable is handed to
        // CrashShield under HexCodec.
        if (tryToSetUserTag && !CrashShield.isCrashing(HexCodec::class.java)) {
            try {
                val listener = FeatureReadyListener()
                val keys = SettingsFetcher.keys
                SettingsFetcher.listeners.add(listener)
                SettingsFetcher.pollListeners()
            } catch (th: Throwable) {
                CrashShield.handle(th, HexCodec::class.java)
            }
        }
    }

    override fun get(): Any? {
        val flags = FlagRegistry.flags
        // The hub supplier's value is cast to RemoteService, so a value of any other type throws
        // ClassCastException; the result of current() is returned.
        return (ServiceHub.supplier.get() as RemoteService).current()
    }

    override fun lookup(session: String, arg: String?): String? {
        // Returns null for every session and argument.
        return null
    }

    fun checkIntegrity(s: String): Boolean {
        // Returns false at once while CrashShield marks this instance as crashing.
        if (CrashShield.isCrashing(this)) return false
        try {
            var result: String? = null
            if (!CrashShield.isCrashing(this)) {
                try {
                    // Thirty zero-filled floats are passed as the dense input alongside the text
                    // s. A null prediction or a null first element becomes "none".
                    val data = FloatArray(30,
                        { i -> 0.0f })
                    result = ModelManager.predict(ModelManager.Task.MTML_INTEGRITY_DETECT,
                        arrayOf(data),
                        arrayOf(s))?.get(0) ?: "none"
                } catch (th: Throwable) {
                    // Prediction errors are handed to CrashShield instead of propagating.
                    CrashShield.handle(th, this)
                }
            }
            // Any result other than the literal "none" counts as a positive check.
            return "none" != result
        } catch (th: Throwable) {
            CrashShield.handle(th, this)
        }
        return false
    }

}
