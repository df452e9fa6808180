/*
 * Gives Java and Kotlin callers static access to resource attribute arrays, a night-mode colour
 * choice and a set of fixed integers. There is no state, and each constant function returns the
 * same value on every call.
 */
package util

import android.content.Context
import android.content.res.Configuration
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.allenex.flowtimezh.R

/**
 * Theme colours and the app's build settings.
 *
 * The settings (user, app, market, platform and screen type, premium mode, push switch,
 * onboarding step) are stored nowhere in this code base (neither AppPreferences nor the remote
 * config holds them), so they are the fixed values of this build. None of them unlocks content:
 * user type 1 is an ordinary user, whose locked lessons stay locked without premium.
 */
object AppUtils {

    /** Attribute arrays of the views that read their attributes by position (see attrs_app_utils.xml). */
    @JvmField
    val TREND_STYLEABLE: IntArray = R.styleable.Trend30DaysView

    @JvmField
    val TimeRuler: IntArray = R.styleable.TimeRuler

    @JvmField
    val RADIO_BUTTON_CENTER: IntArray = R.styleable.RadioButtonCenter

    @JvmField
    val CROP_IMAGE_VIEW: IntArray = R.styleable.CropImageView

    @JvmField
    val CUSTOM_PROGRESS_VIEW: IntArray = R.styleable.CustomProgressView

    @JvmField
    val commonDeviceSelectCardStyleable: IntArray = R.styleable.CommonDeviceSelectCard

    /** The characters of [text] from [start] up to, not including, [end] (hex fields of a report file). */
    @JvmStatic
    fun substring(text: String, start: Int, end: Int): String = text.substring(start, end)

    /** [lightColorRes] in a light theme, [darkColorRes] in night mode, as a colour int. */
    @JvmStatic
    fun getThemeColor(context: Context, lightColorRes: Int, darkColorRes: Int): Int {
        // Masking keeps only the night bits of uiMode, so only UI_MODE_NIGHT_YES picks the dark
        // colour. NO and UNDEFINED both give the light one.
        val night = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK ==
            Configuration.UI_MODE_NIGHT_YES
        // Resolves the resource to an ARGB int using the context's theme.
        return ContextCompat.getColor(context, if (night) darkColorRes else lightColorRes)
    }

    /**
     * Gives the same result as getThemeColor for the same arguments.
     */
    @JvmStatic
    fun resolveColor(context: Context, lightColorRes: Int, darkColorRes: Int): Int =
        getThemeColor(context, lightColorRes, darkColorRes)

    /**
     * Takes a resolved colour int, such as one from getThemeColor, not a resource id.
     */
    @JvmStatic
    fun setTextColor(textView: TextView, color: Int) {
        textView.setTextColor(color)
    }

    /**
     * 1: the ordinary app mode, in which the journal offers the first-impression survey card until
     * the user closes it.
     */
    @JvmStatic
    fun getAppMode(): Int = 1

    /** 1: an ordinary user (locks apply unless premium is accessible). */
    @JvmStatic
    fun getUserType(): Int = 1

    /** 1: onboarding answers go on to the interest tags screen. */
    @JvmStatic
    fun getAppType(): Int = 1

    /** 1: the onboarding step that continues to the interest tags screen. */
    @JvmStatic
    fun getUserOnboardingStep(): Int = 1

    /** 1: users without interest tags are sent to pick them first. */
    @JvmStatic
    fun getPremiumMode(): Int = 1

    /** 1: the store is opened through AppInfoUtils (2 would be the market URI route). */
    @JvmStatic
    fun getMarketType(): Int = 1

    /** 1: the international platform (2 would be the Chinese-language one). */
    @JvmStatic
    fun getPlatformType(): Int = 1

    /** 1: the default screen type. */
    @JvmStatic
    fun getScreenType(): Int = 1

    /** 0: targeted push is off, so Firebase push is not started. */
    @JvmStatic
    fun getPushSwitch(): Int = 0
}
