/*
 * Lets the user pick a headband or cushion to connect, or open the product intro when they have no
 * device. The headband card goes through the permission launcher, while the cushion card opens the
 * power-on instructions directly. System back goes through returnToMain. Every finish, whether
 * from returnToMain or from a code-0 MessageEvent, plays the bottom slide-out animation.
 */
package cn.allenex.flowtime.ui.activity

import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.os.Bundle
import app.ui.handlers.BaseActivity
import app.ui.handlers.DevicePermissionLauncher
import app.ui.handlers.DeviceSelectRefreshAction
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.mvp.model.MessageEvent
import cn.allenex.flowtimezh.R
import state.AppState
import kotlinx.android.synthetic.main.activity_device_select.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DeviceSelectActivity : BaseActivity() {
    companion object {
        const val initialCode = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_select)
        applyStatusBarStyle(true)
        card_headhand.learnMoreLink = AppPreferences.instance.flowtimeHeadbandIntroUrl
        card_headhand.addButtonClickListener(DevicePermissionLauncher(this))
        card_cushion.learnMoreLink = AppPreferences.instance.flowtimeCushionIntro
        card_cushion.addButtonClickListener {
            startActivity(Intent(this@DeviceSelectActivity, DeviceCushionTurnOnActivity::class.java))
        }
        btn_no_device.setOnClickListener {
            startActivity(Intent(this@DeviceSelectActivity, DeviceIntroduceActivity::class.java))
        }
        tv_title.text = getString(R.string.connect_device)
        iv_back.setOnClickListener { DeviceSelectRefreshAction(this)() }
        iv_back.setImageResource(R.drawable.vector_drawable_close_black)
        EventBus.getDefault().register(this)
    }

    fun returnToMain() {
        // When AppState.finishOnBack is set, the screen just closes and reveals whatever launched
        // it; otherwise it routes to MainActivity.
        if (AppState.finishOnBack) {
            finish()
        } else {
            val int = Intent(this, MainActivity::class.java)
            // CLEAR_TOP reuses the running MainActivity and drops the activities above it; with
            // none alive, NEW_TASK plus CLEAR_TASK starts it in a fresh task that replaces the
            // current one.
            if (AppState.isMainActivityAlive) {
                int.addFlags(FLAG_ACTIVITY_CLEAR_TOP)
            } else {
                int.addFlags(FLAG_ACTIVITY_NEW_TASK)
                int.addFlags(FLAG_ACTIVITY_CLEAR_TASK)
            }
            startActivity(int)
            finish()
        }
    }

    override fun finish() {
        super.finish()
        // Overriding finish rather than onBackPressed applies the slide-down to every exit path.
        overridePendingTransition(R.anim.anim_bottom_silent, R.anim.anim_bottom_out)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        when (event.messageCode) {
            0 -> {
                finish()
            }
        }
    }

    override fun onBackPressed() {
        returnToMain()
    }
}
