/*
 * Contact form that sends the user to a Zendesk support request. onCreate wires the email field,
 * the no-email checkbox and two click handlers, shows a message badge from the "msgCount" extra,
 * and pre-fills the last saved email. showRequestActivity sets an anonymous Zendesk identity
 * before opening RequestActivity. When the no-email box is checked, the identity has a name only.
 * Otherwise bindZendeskEmail builds it and also saves the email. The request is tagged with app,
 * user, version and device details.
 */
package cn.allenex.flowtime.ui.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtimezh.R
import com.google.firebase.analytics.FirebaseAnalytics
import app.ui.handlers.BaseActivity
import app.ui.handlers.ContactEmailCheckListener
import app.ui.handlers.EmailTextWatcher
import app.bootstrap.AppLogger
import utils.AppInfoUtils
import zendesk.core.AnonymousIdentity
import zendesk.core.Zendesk
import zendesk.support.request.RequestActivity
import app.ui.handlers.ActivityClickListener2
import app.ui.handlers.ViewClickHandler

class ContactUsActivity : BaseActivity() {

    val viewCache = LinkedHashMap<Int, View?>()

    fun findViewCached(id: Int): View? =
        viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }


    @JvmField var noEmailChecked = false
    /**
     * Declared nullable, but onCreate assigns it from getIntExtra, which yields 0 when the extra
     * is missing.
     */
    var msgCount: Int? = DEFAULT_INT

    companion object {
        const val DEFAULT_INT = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_us)
        msgCount = intent.getIntExtra("msgCount", DEFAULT_INT)
        setImmersionBar()
        (findViewCached(R.id.iv_back) as ImageView).setOnClickListener { finish() }
        (findViewCached(R.id.tv_title) as TextView).text = getString(R.string.contact_us)
        (findViewCached(R.id.et_email) as EditText).addTextChangedListener(EmailTextWatcher(this))
        (findViewCached(R.id.check_box_no_email) as CheckBox).setOnCheckedChangeListener(ContactEmailCheckListener(this))
        (findViewCached(R.id.btn_contact_us) as Button).setOnClickListener(ActivityClickListener2(this, 3))
        (findViewCached(R.id.rl_tickets) as RelativeLayout).setOnClickListener(ViewClickHandler(this, 4))
        // A count of 0 hides the badge; a count of 3 shows "3".
        if (msgCount == DEFAULT_INT) {
            (findViewCached(R.id.tv_msg_count) as TextView).visibility = View.GONE
        } else {
            (findViewCached(R.id.tv_msg_count) as TextView).visibility = View.VISIBLE
            (findViewCached(R.id.tv_msg_count) as TextView).text = msgCount.toString()
        }
        // Pre-fills the field only when a non-empty email was saved earlier by bindZendeskEmail.
        if (AppPreferences.getInstance().getContactUsEmail() != "") {
            (findViewCached(R.id.et_email) as EditText).setText(
                AppPreferences.getInstance().getContactUsEmail()
            )
        }
    }

    override fun onResume() {
        super.onResume()
        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        // Runs on every resume, so the screen name is recorded each time the user returns here.
        firebaseAnalytics.setCurrentScreen(this, "Contact us界面", null)
    }

    fun bindZendeskEmail() {
        // Returns early only when the field's text is null; an empty field passes and is saved and
        // bound as an empty email.
        if ((findViewCached(R.id.et_email) as EditText).text == null || (findViewCached(R.id.et_email) as EditText).text.toString() == null) {
            AppLogger.getInstance().log("Zendesk bind email failed", "")
            return
        }
        // Saves the email so that the next onCreate pre-fills it.
        AppPreferences.getInstance()
            .setContactUsEmail((findViewCached(R.id.et_email) as EditText).text.toString())
        AppLogger.getInstance().log("Zendesk bind email", (findViewCached(R.id.et_email) as EditText).text.toString())
        val identity = AnonymousIdentity.Builder()
            .withEmailIdentifier((findViewCached(R.id.et_email) as EditText).text.toString())
            .withNameIdentifier(AppPreferences.getInstance().socialUserName.toString())
            .build()
        // Must happen before RequestActivity is shown, which is why showRequestActivity calls this
        // first.
        Zendesk.INSTANCE.setIdentity(identity)
    }

    fun showRequestActivity() {
        // When checked, the identity carries only the user name and no email is saved.
        if ((findViewCached(R.id.check_box_no_email) as CheckBox).isChecked()) {
            val identity = AnonymousIdentity.Builder()
                .withNameIdentifier(AppPreferences.getInstance().socialUserName.toString())
                .build()
            Zendesk.INSTANCE.setIdentity(identity)
        } else {
            bindZendeskEmail()
        }
        // Tags are built fresh on each call. Spaces are removed from the model, so "Phone X 2"
        // becomes "Model:PhoneX2", and a release of "13" gives "OS:Android13".
        RequestActivity.builder()
            .withTags(
                "App:" + getString(cn.allenex.flowtimezh.R.string.app_name),
                "Platform:" + "Android",
                "Id:" + AppPreferences.getInstance().userId,
                "Version:" + AppInfoUtils.getVersionName(this),
                "Build:" + AppInfoUtils.getVersionCode(this),
                "Model:" + Build.MODEL.replace(" ", ""),
                "OS:Android" + Build.VERSION.RELEASE
            )
            .show(this)
    }
}
