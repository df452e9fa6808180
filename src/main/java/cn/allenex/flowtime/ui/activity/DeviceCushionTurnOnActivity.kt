/*
 * Shows the cushion power-on instructions screen, with a back button and a step onward to the
 * cushion status screen. The activity registers with the default EventBus in onCreate and
 * unregisters in onDestroy, and while registered a MessageEvent with code 0 closes it on the main
 * thread. toDeviceConnect takes a View, the signature of a layout click handler; it logs the press
 * and opens the status screen.
 */
package cn.allenex.flowtime.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.ui.handlers.BaseActivity
import cn.allenex.flowtime.mvp.model.MessageEvent
import cn.allenex.flowtimezh.R
import com.google.firebase.analytics.FirebaseAnalytics
import app.bootstrap.AppLogger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DeviceCushionTurnOnActivity : BaseActivity() {
    companion object {
        const val initialCode = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyStatusBarStyle()
        setLightStatusBar()
        setContentView(R.layout.activity_device_cushion_turn_on)
        findViewById<TextView>(R.id.tv_title).text = getString(cn.allenex.flowtimezh.R.string.turn_deveice_on)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }
        // This registration is paired with the unregister in onDestroy; without that pairing the
        // default EventBus would keep a reference to this activity after it is gone.
        EventBus.getDefault().register(this)

    }
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        when (event.messageCode) {
            0 -> {
                finish()
            }
        }
    }
    override fun onResume() {
        super.onResume()
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "\u84dd\u7259\u8fde\u63a5\u64cd\u4f5c\u4ecb\u7ecd\u754c\u9762", null /* class override */)
    }

    fun toDeviceConnect(view: View){
        AppLogger.getInstance().logInfo("Button \$$activityTag ${Thread.currentThread().stackTrace[2].methodName}", "")
        startActivity(Intent(this, DeviceCushionStatusActivity::class.java))
    }
}
