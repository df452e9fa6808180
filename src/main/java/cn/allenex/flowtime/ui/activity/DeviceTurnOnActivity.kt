package cn.allenex.flowtime.ui.activity

import android.os.Bundle
import android.view.View
import app.ui.handlers.ActivityClickListener2
import app.ui.handlers.BaseActivity
import cn.allenex.flowtimezh.R

/** How to turn the headband on; the back button closes it. */
class DeviceTurnOnActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_turn_on)
        findViewById<View>(R.id.iv_back).setOnClickListener(ActivityClickListener2(this, 9))
    }
}
