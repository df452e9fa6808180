/*
 * Shows a pannable product introduction image under a transparent title bar, with a sales line and
 * two buttons whose roles depend on the saved user. When the user record has deviceStatus 1, the
 * top button connects a device and the bottom one buys. Otherwise, or with no record,
 * bindSalesButtons puts buying on top and connecting at the bottom. Buying leads to
 * openSalesWebsite, which opens a shopping app by deep link when it is installed and an in-app web
 * page when it is not. A MessageEvent with code 0 from the default EventBus finishes the screen.
 */
package cn.allenex.flowtime.ui.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.PointF
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.ui.handlers.ActivityClickListener
import app.ui.handlers.BaseActivity
import app.ui.handlers.ButtonClickListener
import app.ui.handlers.DeviceIntroduceScaleListener
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.database.UserDao
import cn.allenex.flowtime.mvp.model.MessageEvent
import cn.allenex.flowtimezh.R
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.android.synthetic.main.activity_device_introduce.*
import app.bootstrap.AppLogger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import utils.AppInfoUtils

class DeviceIntroduceActivity : BaseActivity() {
    companion object {
        const val DEFAULT_VALUE = 0
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyStatusBarStyle(false)
        setContentView(R.layout.activity_device_introduce)
        // With the title bar background made transparent below, the bar sits over the intro image,
        // drawn with a close icon and a white title.
        iv_back.setImageResource(R.mipmap.ic_premium_close)
        tv_title.setTextColor(getThemedColor(R.color.common_primary_white, R.color.common_primary_white))
        rl_title_bg.setBackgroundColor(Color.TRANSPARENT)
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.device_introduce_meet_flowtime)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackPressed() }
        long_image.setImage(ImageSource.resource(R.mipmap.pic_flowtime_intro_bg))
        // Disable any non-panning gestures
        long_image.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_START)
        long_image.setQuickScaleEnabled(false)
        long_image.setZoomEnabled(false)
        long_image.setOnStateChangedListener(DeviceIntroduceScaleListener(this))
        // getByUserId may return null, and that case falls back to the same sales layout as a user
        // whose deviceStatus is anything other than 1.
        var user = UserDao(this).getByUserId(AppPreferences.instance.userId)
        if (user != null) {
            if (user.deviceStatus != 1) {
                bindSalesButtons()
            } else {
                // For deviceStatus 1 the campaign text is hidden whatever its preference holds,
                // and the two buttons swap roles compared with bindSalesButtons.
                tv_sales_campaign.visibility = View.GONE
                btn_top_button.text = getString(R.string.connect_device)
                btn_top_button.setOnClickListener(ButtonClickListener(this, 8))
                tv_bottom_button.text = AppPreferences.instance.flowtimeIntroBuyButton
                tv_bottom_button.setOnClickListener(ActivityClickListener(this, 11))
            }
        } else {
            bindSalesButtons()
        }
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        when (event.messageCode) {
            0 -> {
                finish()
            }
        }
    }

    fun openDevicePermission() {
        AppLogger.getInstance().logInfo("Button \$$activityTag ${Thread.currentThread().stackTrace[2].methodName}", "")
        startActivity(Intent(this, DevicePermissionActivity::class.java))
    }


    override fun onResume() {
        super.onResume()
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "\u8bbe\u5907\u4ecb\u7ecd\u754c\u9762", null /* class override */)
    }

    fun bindSalesButtons() {
        // isNullOrEmpty hides the campaign line both when the preference is absent and when it is
        // an empty string, so an unset campaign leaves no blank gap.
        if (AppPreferences.instance.flowtimeIntroSalesCampaign.isNullOrEmpty()) {
            tv_sales_campaign.visibility = View.GONE
        } else {
            tv_sales_campaign.visibility = View.VISIBLE
            tv_sales_campaign.text = AppPreferences.instance.flowtimeIntroSalesCampaign
        }
        btn_top_button.text = AppPreferences.instance.flowtimeIntroBuyButton //this is buy button
        btn_top_button.setOnClickListener(ActivityClickListener(this, 11))
        tv_bottom_button.text = getString(R.string.connect_device)
        tv_bottom_button.setOnClickListener(ButtonClickListener(this, 8))
    }

    /** The store button of the intro screen (ActivityClickListener) opens the sales website. */
    fun openStore() = openSalesWebsite()

    fun openSalesWebsite() {
        AppLogger.getInstance().logInfo("Button \$$activityTag ${Thread.currentThread().stackTrace[2].methodName}", "")
        // Only when the shopping app with this package name is installed is the store value used
        // as the host of its deep-link scheme, with a trailing slash, and the intent is pinned to
        // that package.
        if (AppInfoUtils.isAppInstalled(this@DeviceIntroduceActivity, "com.amazon.mShop.android.shopping")) {
            val uri: Uri = Uri.parse("com.amazon.mobile.shopping.web://${AppPreferences.instance.flowtimeIntroSalesStore}/")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.setPackage("com.amazon.mShop.android.shopping")
            startActivity(intent)
        } else {
            val intent = Intent(this, WebActivity::class.java).putExtra("webTitle", getString(R.string.flowtime))
                .putExtra("url", "https://www.${AppPreferences.instance.flowtimeIntroSalesStore}")
            startActivity(intent)
        }
    }
}
