/*
 * Static help screen: it sets the layout, status bar style and title, and wires back to an
 * ActivityClickListener bound to this activity; it reads no device state.
 */
package cn.allenex.flowtime.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.ui.handlers.ActivityClickListener
import app.ui.handlers.BaseActivity
import cn.allenex.flowtimezh.R

/** Tells what to check when the device does not connect. */
class DeviceCanNotConnectActivity : BaseActivity() {

    companion object {
        const val INITIAL_CODE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_can_not_connect)
        applyStatusBarStyle(true)
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.device_connection_failure)
        findViewById<View>(R.id.iv_back).setOnClickListener(ActivityClickListener(this, 7))
    }
}
