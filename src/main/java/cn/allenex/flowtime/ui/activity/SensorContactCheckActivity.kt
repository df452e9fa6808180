package cn.allenex.flowtime.ui.activity

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import app.ui.handlers.ActivityClickListener
import app.ui.handlers.ActivityClickListener2
import app.ui.handlers.BaseActivity
import app.ui.handlers.ButtonClickListener
import app.ui.handlers.HelpCenterLinkSpan
import app.ui.handlers.SensorContactHideAction
import app.ui.handlers.SensorContactShowAction
import app.ui.handlers.ViewClickHandler
import cn.allenex.flowtime.ui.view.SensorContactCheckView
import cn.allenex.flowtimezh.R

/**
 * The device contact check: the headband's electrodes are shown good or bad as the device reports
 * them; a bad contact that lasts 1.5 s brings up the wearing tip, a good one hides it. The help
 * button opens the contact-us panel, whose link leads to the wearing guide.
 * Extra "isShowSkip" (default true) shows the skip button.
 */
class SensorContactCheckActivity : BaseActivity() {
    companion object {
        const val DEFAULT_VALUE = 0
    }

    @JvmField
    val handler = Handler(Looper.getMainLooper())
    var isRunnablePosted = false
    val contactRunnable = Runnable {
        isRunnablePosted = false
        findViewById<View>(R.id.tv_contact_tip).visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sensor_contact_check)
        findViewById<View>(R.id.iv_back).setOnClickListener(ViewClickHandler(this, 25))
        findViewById<View>(R.id.tv_help).setOnClickListener(ButtonClickListener(this, 27))
        findViewById<View>(R.id.tv_contact_us).setOnClickListener(ActivityClickListener2(this, 18))
        findViewById<View>(R.id.tv_next).setOnClickListener(ActivityClickListener(this, 28))
        val skip = findViewById<View>(R.id.tv_skip)
        skip.visibility = if (intent.getBooleanExtra("isShowSkip", true)) View.VISIBLE else View.GONE
        skip.setOnClickListener { finish() }
        val helpCenter = findViewById<TextView>(R.id.tv_help_center)
        val text = SpannableString(getString(R.string.web_title_help_center))
        text.setSpan(HelpCenterLinkSpan(this), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        helpCenter.text = text
        helpCenter.movementMethod = LinkMovementMethod.getInstance()
        findViewById<SensorContactCheckView>(R.id.sensor_contact_check_view)
            .addContactListener(SensorContactHideAction(this), SensorContactShowAction(this))
    }

    fun findViewCached(id: Int): View? = findCachedViewById(id)

    /** The contact is checked: on to the next step (back to the screen that opened the check). */
    fun toNextPage() {
        setResult(RESULT_OK)
        finish()
    }

    override fun onDestroy() {
        handler.removeCallbacks(contactRunnable)
        super.onDestroy()
    }
}
