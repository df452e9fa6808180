/*
 * Offers two cards, headband and cushion, each opening its own connect action; back uses a
 * ViewClickHandler bound to this activity.
 */
package cn.allenex.flowtime.ui.activity

import android.os.Bundle
import android.widget.TextView
import app.ui.handlers.BaseActivity
import app.ui.handlers.OpenCardConnectAction
import app.ui.handlers.OpenHeadbandConnectAction
import app.ui.handlers.ViewClickHandler
import cn.allenex.flowtimezh.R

/** Picks the kind of device to add: the headband or the cushion opens its connect card. */
class DeviceAddActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_add)
        applyStatusBarStyle(true)
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.device_add_title)
        findViewById<android.view.View>(R.id.iv_back).setOnClickListener(ViewClickHandler(this, 7))
        // Each action is built once here and only invoked from the lambdas, so repeated taps reuse
        // the same object instead of making a new one per tap.
        val openHeadband = OpenHeadbandConnectAction(this)
        val openCushion = OpenCardConnectAction(this)
        findViewById<android.view.View>(R.id.card_device_headband).setOnClickListener { openHeadband() }
        findViewById<android.view.View>(R.id.card_device_cushion).setOnClickListener { openCushion() }
    }
}
