/*
 * Base activity that picks the light or dark theme from the system night mode, keeps the font
 * scale at 1.0, narrows content to 500 dp on wide screens and logs creation and destruction under
 * the class's simple name. showLoading and dismissLoading share the one dialog held in
 * loadingDialog. After each setContentView, onContentChanged joins labels to the views they label.
 */
package app.ui.handlers

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.bootstrap.AppLogger
import cn.allenex.flowtime.ui.view.LoadingDialog
import cn.allenex.flowtimezh.R

open class BaseActivity : AppCompatActivity() {

    /**
     * Null until showLoading first runs, so callers that reach it through ?. show nothing before
     * then.
     */
    var loadingDialog: LoadingDialog? = null
    var activityName: String = ""

    /**
     * Each call closes any stored dialog before making a new one, so dismissLoading closes the one
     * on screen.
     */
    fun showLoading(loadingText: String = getString(R.string.loading)) {
        loadingDialog?.dismiss()
        loadingDialog = LoadingDialog(this)
        loadingDialog?.loading(loadingText)
    }

    /**
     * Both arguments are color resource ids; the dark one is used whenever isDarkMode reports
     * night mode.
     */
    fun getThemedColor(colorName: Int,darkColorName:Int): Int {
        return if (isDarkMode(this)){
            ContextCompat.getColor(this,darkColorName)
        }else{
            ContextCompat.getColor(this,colorName)
        }
    }

    override fun getResources(): Resources {
        val resources = super.getResources()
        // When the system font scale is not 1.0, the shared Resources are updated in place with a
        // default configuration, so text ignores the user's font size; this repeats on every call.
        if (resources.configuration.fontScale != 1.0f) {
            val configuration = Configuration()
            configuration.setToDefaults()
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }
        return resources
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        if (newConfig.fontScale != 1.0f) {
            // Reading resources runs the override above, which resets the scale before the
            // superclass handles the new configuration.
            resources
        }
        super.onConfigurationChanged(newConfig)
    }

    fun applyStatusBarStyle(
        isNeedLightModel: Boolean = true
    ) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        var decorView: View? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            // This assignment replaces all existing system UI flags, so the light-icon flag must
            // be added afterwards, as setLightStatusBar does at the end.
            decorView.systemUiVisibility = option

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = Color.TRANSPARENT
            }
        }
        if (!isDarkMode(this)) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && isNeedLightModel) {
                setLightStatusBar()
            }
        }
    }

    fun setLightStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            var flags = window.decorView.systemUiVisibility
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                window.decorView.systemUiVisibility = flags
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (isDarkMode(this)){
            setTheme(R.style.AppThemeDark)
        }else{
            setTheme(R.style.AppTheme)
        }
        // The width is compared against 500 dp at the system density: at density 2.0 the limit is
        // 1000 px, so a 1440 px screen gets a centred 1000 px content area.
        if (resources.displayMetrics.widthPixels > 500f.dpToPx()){
            val params = LinearLayout.LayoutParams(
                500f.dpToPx().toInt(),
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            params.gravity = Gravity.CENTER_HORIZONTAL
            window.decorView.findViewById<View>(android.R.id.content).layoutParams = params
        }
        // simple class name taken from the part of toString() before the hash
        val qualifiedName = toString().substring(0, toString().indexOf("@"))
        // Takes the text after the last dot, e.g. "app.ui.MainActivity@1a2b" gives "MainActivity";
        // the line above needs an '@' in toString, or indexOf returns -1 and substring throws.
        activityName = qualifiedName.split(".")[qualifiedName.split(".").size - 1]
        AppLogger.instance.log("View $activityName onCreate","")
    }

    /** A word that labels an icon (android:labelFor in the layout) takes a finger as its icon does. */
    override fun onContentChanged() {
        super.onContentChanged()
        joinLabelsToIcons(window.decorView)
    }

    private fun joinLabelsToIcons(view: View) {
        if (view.labelFor != View.NO_ID) {
            // Looks the labelled id up inside the label's own parent and clicks that view; a click
            // listener set on the label later replaces this one.
            view.setOnClickListener { (it.parent as View).findViewById<View>(it.labelFor)?.performClick() }
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) joinLabelsToIcons(view.getChildAt(i))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.instance.log("View $activityName onDestroy","")
    }

    fun dismissLoading() {
        loadingDialog?.dismiss()
    }

    /** The class name that the lifecycle log uses; screens log their button presses under it. */
    val activityTag: String
        get() = activityName

    val pageName: String
        get() = activityName

    private val cachedViews = HashMap<Int, View?>()

    /** Looks a view up once and keeps it; a later call with the same id returns the kept view. */
    fun findCachedViewById(id: Int): View? {
        // Only non-null results are stored, so an id that is not found is searched again on every
        // call.
        return cachedViews[id] ?: findViewById<View>(id)?.also { cachedViews[id] = it }
    }

    /**
     * Forwards to getThemedColor; the three methods below likewise forward to applyStatusBarStyle,
     * and the first two ask for light icons.
     */
    fun getThemeColor(colorName: Int, darkColorName: Int): Int {
        return getThemedColor(colorName, darkColorName)
    }

    fun setStatusBarStyle() {
        applyStatusBarStyle()
    }

    fun setImmersionBar() {
        applyStatusBarStyle()
    }

    fun initStatusBar(isNeedLightModel: Boolean) {
        applyStatusBarStyle(isNeedLightModel)
    }

    /** The status bar height from the framework dimen, or 0 when it is absent. */
    val statusBarHeight: Int
        get() {
            val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
            return if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
        }

}

/** True when the app runs in the system's night mode. */
fun isDarkMode(context: Context): Boolean {
    return (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
        Configuration.UI_MODE_NIGHT_YES
}

/** dp in pixels at the system density, unrounded. */
fun Float.dpToPx(): Float = this * Resources.getSystem().displayMetrics.density
