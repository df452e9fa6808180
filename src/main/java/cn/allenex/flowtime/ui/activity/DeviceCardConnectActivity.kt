/*
 * Shows the headband and cushion device cards, picks which are visible from the launching intent's
 * "deviceType" extra and saved preferences, and reacts to connection changes from two
 * DeviceConnectCard views. Both onCreate and onNewIntent read the extra and then run setupViews,
 * which registers the state listeners, enables the card for the device DeviceController.resolver
 * detects, and creates the loading dialog. On CONNECTED a listener enables its card and reports
 * success; otherwise it disables the card and reports failure only on DISCONNECTED. onDestroy
 * unregisters the listeners, and all view lookups go through getCachedView.
 */
package cn.allenex.flowtime.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.bootstrap.DeviceController
import app.bootstrap.DeviceType
import app.ui.handlers.ActivityClickListener
import app.ui.handlers.ActivityClickListener2
import app.ui.handlers.BaseActivity
import app.ui.handlers.FragmentClickListener
import app.ui.handlers.NoOpClickListener
import app.ui.handlers.ViewClickHandler
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.ui.view.CommonButton
import cn.allenex.flowtime.ui.view.CommonLoadingDialog
import cn.allenex.flowtime.ui.view.DeviceConnectCard
import cn.allenex.flowtimezh.R
import com.google.android.material.card.MaterialCardView

class DeviceCardConnectActivity : BaseActivity() {
    private var deviceType: String? = null
    /**
     * Stays null until setupViews finishes, so a state change before then updates the card but
     * shows no dialog message.
     */
    private var connectDialog: CommonLoadingDialog? = null
    /**
     * Keyed by view id; only views that findViewById actually found are stored.
     */
    private val viewCache = mutableMapOf<Int, View?>()

    /**
     * Any state other than CONNECTED disables the card and sets a no-op click, but only
     * DISCONNECTED shows the failure message, so other states disable it silently.
     */
    private val headbandListener: (DeviceConnectCard.ConnectState) -> Unit = { state ->
        if (state == DeviceConnectCard.ConnectState.CONNECTED) {
            enableHeadbandCard()
            connectDialog?.success(getString(R.string.device_connection_success))
        } else {
            (getCachedView(R.id.card_device_headband) as MaterialCardView).isEnabled = false
            (getCachedView(R.id.card_device_headband) as MaterialCardView).setOnClickListener(
                NoOpClickListener.DEVICE_CONNECT_CLICK
            )
            if (state == DeviceConnectCard.ConnectState.DISCONNECTED) {
                connectDialog?.error(getString(R.string.device_connection_failure))
            }
        }
    }

    /**
     * Same as the headband listener, except the disabled cushion card keeps a connect click
     * listener instead of a no-op.
     */
    private val cushionListener: (DeviceConnectCard.ConnectState) -> Unit = { state ->
        if (state == DeviceConnectCard.ConnectState.CONNECTED) {
            enableCushionCard()
            connectDialog?.success(getString(R.string.device_connection_success))
        } else {
            if (state == DeviceConnectCard.ConnectState.DISCONNECTED) {
                connectDialog?.error(getString(R.string.device_connection_failure))
            }
            (getCachedView(R.id.card_device_cushion) as MaterialCardView).isEnabled = false
            (getCachedView(R.id.card_device_cushion) as MaterialCardView).setOnClickListener(
                FragmentClickListener.CONNECT_CLICK
            )
        }
    }

    /**
     * Used both when a cushion connects and when setupViews detects one already present.
     */
    fun enableCushionCard() {
        (getCachedView(R.id.card_device_cushion) as MaterialCardView).isEnabled = true
        (getCachedView(R.id.card_device_cushion) as MaterialCardView).setOnClickListener(ActivityClickListener(this, 8))
    }

    fun enableHeadbandCard() {
        (getCachedView(R.id.card_device_headband) as MaterialCardView).isEnabled = true
        (getCachedView(R.id.card_device_headband) as MaterialCardView).setOnClickListener(ActivityClickListener2(this, 6))
    }

    /**
     * The transition is set after super.finish so the close uses these animations instead of the
     * default.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.anim_bottom_silent, R.anim.anim_bottom_out)
    }

    fun setupViews() {
        (getCachedView(R.id.iv_back) as ImageView).setImageResource(R.drawable.vector_drawable_close_black)
        (getCachedView(R.id.iv_back) as ImageView).setOnClickListener(ViewClickHandler(this, 8))
        (getCachedView(R.id.tv_title) as TextView).text = getString(R.string.device_flowtime_devices)
        (getCachedView(R.id.btn_add_device) as CommonButton).visibility = View.GONE
        // The add button was just hidden, so it reappears only when the extra names neither device
        // and at least one device was never connected. For example, a null extra with only the
        // cushion remembered shows the button and the cushion card.
        if (deviceType == "Headband") {
            (getCachedView(R.id.card_device_headband) as MaterialCardView).visibility = View.VISIBLE
        } else if (deviceType == "Cushion") {
            (getCachedView(R.id.card_device_cushion) as MaterialCardView).visibility = View.VISIBLE
        } else if (!AppPreferences.getInstance().isConnectCushionBefore() || !AppPreferences.getInstance().isConnectBefore()) {
            (getCachedView(R.id.btn_add_device) as CommonButton).visibility = View.VISIBLE
        }
        // These checks can reveal cards beyond the extra's choice; nothing here hides a card
        // again.
        if (AppPreferences.getInstance().isConnectCushionBefore()) {
            (getCachedView(R.id.card_device_cushion) as MaterialCardView).visibility = View.VISIBLE
        }
        if (AppPreferences.getInstance().isConnectBefore()) {
            (getCachedView(R.id.card_device_headband) as MaterialCardView).visibility = View.VISIBLE
        }
        (getCachedView(R.id.device_connect_card_headband) as DeviceConnectCard)
            .addConnectStateListener(headbandListener)
        (getCachedView(R.id.device_connect_card_cushion) as DeviceConnectCard)
            .addConnectStateListener(cushionListener)
        // detectState may be called twice when the first result is not CUSHION.
        val deviceManager = DeviceController.resolver
        if (deviceManager.detectState() == DeviceType.CUSHION) {
            enableCushionCard()
        } else if (deviceManager.detectState() == DeviceType.HEADBAND) {
            enableHeadbandCard()
        }
        (getCachedView(R.id.btn_add_device) as CommonButton).setOnClickListener {
            startActivity(Intent(this, DeviceAddActivity::class.java))
        }
        connectDialog = CommonLoadingDialog(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_card_connect)
        applyStatusBarStyle(true)
        // A missing extra gives null, which falls through to the preference-based branch in
        // setupViews.
        deviceType = intent.getStringExtra("deviceType")
        setupViews()
    }

    /**
     * The listener fields keep the same lambda instances, so the ones added in setupViews can be
     * removed here.
     */
    override fun onDestroy() {
        (getCachedView(R.id.device_connect_card_headband) as DeviceConnectCard)
            .removeConnectStateListener(headbandListener)
        (getCachedView(R.id.device_connect_card_cushion) as DeviceConnectCard)
            .removeConnectStateListener(cushionListener)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        deviceType = intent.getStringExtra("deviceType")
        setupViews()
    }

    // Finds a view by id, remembering views that were found
    fun getCachedView(id: Int): View? {
        // The first call for an id runs findViewById and caches the result; later calls return the
        // cached view. An id not in the layout returns null each time, and the casts at the call
        // sites then throw.
        val cache = viewCache
        var view = cache[id]
        if (view == null) {
            view = findViewById(id)
            if (view == null) {
                return null
            }
            cache[id] = view
        }
        return view
    }

    companion object {
        const val defaultCode = 0
    }
}
