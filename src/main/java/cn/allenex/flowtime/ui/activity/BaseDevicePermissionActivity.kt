/*
 * Gates device use behind three conditions: location services on, the Bluetooth scanning
 * permissions granted, and Bluetooth switched on. Each resume re-checks them and shows a hint for
 * every condition still unmet. The button handlers send the user to the matching system settings
 * or permission request. Returning from those screens brings the activity back through onResume,
 * which is how a change the user made gets noticed.
 */
package cn.allenex.flowtime.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.ble.ResultConsumer
import cn.allenex.flowtimezh.R
import com.google.firebase.analytics.FirebaseAnalytics
import com.tbruyelle.rxpermissions2.RxPermissions
import app.ui.handlers.ActivityClickListener
import app.ui.handlers.BaseActivity
import app.ui.handlers.BooleanResultConsumer
import handlers.StackTraceHelper
import java.util.Locale
import kotlinx.android.synthetic.main.activity_device_permission.*
import app.bootstrap.AppLogger

/**
 * Subclasses supply init, called at the end of onCreate, and onBluetoothEnabled, called from
 * onResume once location, permissions and the adapter are all ready.
 */
open abstract class BaseDevicePermissionActivity : BaseActivity() {

    /** The screen name that the button log lines carry. */
    val tag: String
        get() = activityTag

    /**
     * Called once at the end of onCreate, after the layout is set, so subclasses may look up its
     * views here.
     */
    abstract fun init()
    /**
     * Runs in every onResume where location is on, the permissions are granted and the adapter is
     * enabled, so it can run many times in one activity lifetime and has to tolerate repeats.
     */
    open abstract fun onBluetoothEnabled()

    fun isLocationEnabled(): Boolean {
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)

        // Either provider being on counts as location enabled.
        return gps || network
    }

    /**
     * Each check builds its own RxPermissions instance, and the checks short-circuit, so on
     * Android 12 and up a missing scan permission skips the other two.
     */
    fun hasBluetoothPermissions(): Boolean {
        // From Android 12 Bluetooth scanning needs the three Bluetooth runtime permissions; on
        // older versions scanning is gated by fine location.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            RxPermissions(this).isGranted(Manifest.permission.BLUETOOTH_SCAN) &&
                    RxPermissions(this).isGranted(Manifest.permission.BLUETOOTH_CONNECT) &&
                    RxPermissions(this).isGranted(Manifest.permission.BLUETOOTH_ADVERTISE)
        } else {
            RxPermissions(this).isGranted(Manifest.permission.ACCESS_FINE_LOCATION)
        }
    }

    fun logLocationGranted() {
        AppLogger.instance.log("Permission ACCESS_COARSE_LOCATION granted", "")
    }

    /**
     * Opens this app's system settings page so the user can grant the permission by hand.
     */
    fun onLocationPermissionDenied() {
        AppLogger.instance.log("Permission ACCESS_COARSE_LOCATION denied", "")
        val intent = Intent().apply {
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            data = Uri.fromParts("package", this@BaseDevicePermissionActivity.packageName, null)
        }
        this.startActivity(intent)
    }

    /**
     * Opens the system Bluetooth settings; when the user comes back, onResume sees the adapter
     * state and may call onBluetoothEnabled.
     */
    fun onBluetooth(view: View) {
        // Logs "Button $<tag> <method name>" for the pressed button
        val logger = AppLogger.instance
        val builder = StringBuilder("Button \$")
        // Element 2 of the returned trace is taken as the calling method, so this line must stay
        // directly inside the click handler.
        logger.log(builder.append(StackTraceHelper.appendAndGetStackTrace(builder, tag, ' ')[2].methodName).toString(), "")
        startActivity(Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS))
    }

    /**
     * Logs the press the same way as onBluetooth, then opens DeviceCushionStatusActivity directly.
     */
    fun onConnect(view: View) {
        val logger = AppLogger.instance
        val builder = StringBuilder("Button \$")
        logger.log(builder.append(StackTraceHelper.appendAndGetStackTrace(builder, tag, ' ')[2].methodName).toString(), "")
        startActivity(Intent(this, DeviceCushionStatusActivity::class.java))
    }

    companion object {
        const val DEFAULT_CODE = 0
    }
    /**
     * setContentView comes before init so that subclasses, and synthetic view properties such as
     * tv_tip_2, find the inflated views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_permission)
        applyStatusBarStyle()
        setLightStatusBar()
        this.init()
    }

    /**
     * The Disposable returned by subscribe is not kept, hence the suppression; the result is
     * handled by the consumer.
     */
    @SuppressLint("CheckResult")
    fun onLocation(view: View) {
        val logger = AppLogger.instance
        val builder = StringBuilder("Button \$")
        logger.log(builder.append(StackTraceHelper.appendAndGetStackTrace(builder, this.tag, ' ')[2].methodName).toString(), "")
        // With location services off, a permission request would not help; the user is sent to the
        // location settings first.
        if (!isLocationEnabled()) {
            startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            return
        }
        // Requests the same permission set that hasBluetoothPermissions checks for this version,
        // so a grant makes that check pass.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            AppLogger.instance.log("Permission ACCESS_COARSE_LOCATION apply", "")
            val rxPermission = RxPermissions(this)
            val permission = arrayOf(Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_ADVERTISE)
            // The spread passes the array as varargs, and request emits one Boolean that is true
            // only when every permission in the set is granted.
            rxPermission.request(*permission)
                    .subscribe(BooleanResultConsumer(this@BaseDevicePermissionActivity))
        } else {
            AppLogger.instance.log("Permission ACCESS_COARSE_LOCATION apply", "")
            val rxPermission = RxPermissions(this)
            val permission = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
            // Before Android 12 only fine location is requested, and its Boolean result goes to
            // ResultConsumer.
            rxPermission.request(*permission)
                    .subscribe(ResultConsumer(this@BaseDevicePermissionActivity, 1))
        }
    }

    /**
     * Runs on first show and on every return from settings or a permission dialog, so every check
     * here is repeated each time.
     */
    override fun onResume() {
        super.onResume()
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "定位和蓝牙请求界面", null)

        // Rebuilt on every resume so the bold spans follow the current locale.
        val ssb = SpannableStringBuilder()
        ssb.append(getText(R.string.activity_device_permission_location_tip_2))
        // Two span objects are needed because a single StyleSpan instance can be attached to only
        // one range of a Spannable.
        val boldSpan = StyleSpan(Typeface.BOLD)
        val boldSpan1 = StyleSpan(Typeface.BOLD)

        val language = Locale.getDefault().language
        // Only the bare language code is compared, so every region of English or Chinese shares
        // one offset pair. For example, English bolds characters 19 through 38, twenty characters,
        // because the end index is exclusive.
        if (language == "en") {
            // The span offsets are character positions in the per-language string resource and
            // must be updated whenever that text changes; a span past the text end throws.
            ssb.setSpan(boldSpan, 19, 39, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            ssb.setSpan(boldSpan1, 112, 118, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        } else if (language == "zh") {
            ssb.setSpan(boldSpan, 6, 10, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            ssb.setSpan(boldSpan1, 34, 36, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        } else {
            // Any other language uses these offsets.
            ssb.setSpan(boldSpan, 20, 28, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            ssb.setSpan(boldSpan1, 111, 117, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        }

        // Setting the text replaces the previous spanned string, so rebuilding it on each resume
        // does not stack spans.
        tv_tip_2.text = ssb

        // All three conditions must hold for onBluetoothEnabled; if any is missing, the screen
        // only shows the hints set below.
        if (isLocationEnabled() && hasBluetoothPermissions()) {
            val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            // getDefaultAdapter returns null on devices without Bluetooth.
            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled) {
                onBluetoothEnabled()
            }
        }

        // Each hint hides once its own condition is met and stays visible otherwise.
        findViewById<View>(R.id.permisson_location).visibility = if (isLocationEnabled() && hasBluetoothPermissions()) View.GONE else View.VISIBLE
        // On a device with no adapter, the ?. call yields null, null == true is false, and the
        // Bluetooth hint stays visible.
        findViewById<View>(R.id.permisson_ble).visibility = if (BluetoothAdapter.getDefaultAdapter()?.isEnabled == true) View.GONE else View.VISIBLE

        findViewById<ImageView>(R.id.iv_back).setOnClickListener(ActivityClickListener(this, 0))
        // INVISIBLE hides the title but keeps its space in the layout, unlike GONE.
        findViewById<TextView>(R.id.tv_title).visibility = View.INVISIBLE
    }
}
