/*
 * Presents the cushion device introduction screen and arranges its two buttons by the signed-in
 * user's stored device status. onCreate loads the user from UserDao by the saved user id. A
 * missing user, or any deviceStatus other than 1, gets the layout from showDefaultButtons. Status
 * 1 puts the connect action on top and the purchase text below. openPermissionPage and
 * openSalesStore each log a button line and then open the permission screen or a store page. The
 * activity receives EventBus events from onCreate until onDestroy and closes itself on
 * CLOSE_MESSAGE_CODE.
 */
package cn.allenex.flowtime.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.bootstrap.AppLogger
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.database.UserDao
import cn.allenex.flowtime.mvp.model.MessageEvent
import cn.allenex.flowtimezh.R
import com.google.firebase.analytics.FirebaseAnalytics
import app.ui.handlers.ActivityClickListener2
import app.ui.handlers.BaseActivity
import app.ui.handlers.ViewClickListener
import handlers.StackTraceHelper
import kotlinx.android.synthetic.main.activity_device_cushion_introduce.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import utils.AppInfoUtils

class DeviceCushionIntroduceActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyStatusBarStyle(false)
        setContentView(R.layout.activity_device_cushion_introduce)
        // The title bar becomes a close control over a transparent background: the back icon is
        // swapped for a close icon and the title is drawn white.
        iv_back.setImageResource(R.mipmap.ic_premium_close)
        tv_title.setTextColor(getThemedColor(R.color.common_primary_white,R.color.common_primary_white))
        rl_title_bg.setBackgroundColor(Color.TRANSPARENT)
        findViewById<TextView>(R.id.tv_title).text=getString(R.string.device_introduce_meet_flowtime)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // A null result falls through to the elvis branch, so a missing user gets the same buttons
        // as a user whose deviceStatus is not 1.
        val userModel = UserDao(this).getByUserId(AppPreferences.getInstance().userId)
        userModel?.also {
            if (it.deviceStatus != 1) {
                showDefaultButtons()
            } else {
                // With deviceStatus 1 the campaign banner is hidden, and the top button opens the
                // status screen directly instead of using the default flow's listener.
                tv_sales_campaign.visibility = View.GONE
                btn_top_button.text = getString(R.string.connect_device)
                btn_top_button.setOnClickListener {
                    startActivity(Intent(this, DeviceCushionStatusActivity::class.java))
                }
                tv_bottom_button.text=AppPreferences.getInstance().flowtimeIntroBuyButton
                tv_bottom_button.setOnClickListener(ViewClickListener(this, 7))
            }
        } ?: showDefaultButtons()
        // Registered after the views are set up and unregistered in onDestroy, so every
        // MessageEvent posted while the activity exists reaches onMessageEvent on the main thread.
        EventBus.getDefault().register(this)
    }
    companion object {
        const val CLOSE_MESSAGE_CODE = 0
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this) }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        when(event.messageCode){
            // Only code 0 is handled; any other code is ignored by this screen.
            CLOSE_MESSAGE_CODE -> {
                finish()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun showDefaultButtons() {
        // A null or empty campaign text hides the banner rather than showing a blank row.
        if (AppPreferences.getInstance().flowtimeIntroSalesCampaign.isNullOrEmpty()) {
            tv_sales_campaign.visibility = View.GONE
        } else {
            tv_sales_campaign.visibility = View.VISIBLE
            tv_sales_campaign.text = AppPreferences.getInstance().flowtimeIntroSalesCampaign
        }

        // The default order is the reverse of the deviceStatus 1 layout: purchase text on top,
        // connect action below.
        btn_top_button.text=AppPreferences.getInstance().flowtimeIntroBuyButton
        btn_top_button.setOnClickListener(ViewClickListener(this, 7))
        tv_bottom_button.text=getString(R.string.connect_device)
        tv_bottom_button.setOnClickListener(ActivityClickListener2(this, 7))
    }
    fun openPermissionPage(){
        // The log line starts with "Button $". The helper appends into the same builder, and then
        // the method name at index 2 of the returned stack trace is appended after it.
        val builder = StringBuilder("Button $")
        AppLogger.getInstance().logI(
            builder.append(
                StackTraceHelper.appendAndGetStackTrace(
                    builder, activityName, ' '
                )[2].methodName
            ).toString(), ""
        )
        startActivity(Intent(this, DeviceCushionPermissionActivity::class.java))
    }

    fun openSalesStore(){
        val builder = StringBuilder("Button $")
        AppLogger.getInstance().logI(
            builder.append(
                StackTraceHelper.appendAndGetStackTrace(
                    builder, activityName, ' '
                )[2].methodName
            ).toString(), ""
        )
        // When this shopping app package is installed, the store value is opened inside that app
        // through its custom URI scheme, with a trailing slash added. Otherwise the in-app
        // WebActivity loads it.
        if (AppInfoUtils.isPackageInstalled(this, "com.amazon.mShop.android.shopping")) {
            val uri =
                Uri.parse("com.amazon.mobile.shopping.web://" + AppPreferences.getInstance().flowtimeIntroSalesStore +"/")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.setPackage("com.amazon.mShop.android.shopping")
            startActivity(intent)
        } else {
            startActivity(
                Intent(this, WebActivity::class.java)
                    .putExtra("webTitle", getString(R.string.flowtime))
                    .putExtra("url", "https://www." + AppPreferences.getInstance().flowtimeIntroSalesStore)
            )
        }
    }



    override fun onResume() {
        super.onResume()
        // Reports a fixed screen name to Firebase Analytics each time this screen returns to the
        // foreground.
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        mFirebaseAnalytics!!.setCurrentScreen(this, "设备介绍界面", null)
    }
}
