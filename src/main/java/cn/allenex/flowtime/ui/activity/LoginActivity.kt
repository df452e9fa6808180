/*
 * Offers the sign-in ways and handles the social sign-in result: AuthSocialPresenter reports
 * through the AuthSocialView set in onCreate. A success with a token stores it and replaces the
 * whole task with MainActivity, while an error only shows a toast. The phone, WeChat and Apple
 * buttons hand the work to shared click listeners, and the e-mail button checks the agreement
 * checkbox itself. When that box is unticked, a dialog with a clickable privacy policy link asks
 * for agreement, and its OK button runs AgreeCheckboxAction. Views are found once and kept in a
 * map.
 */
package cn.allenex.flowtime.ui.activity

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast
import app.ui.handlers.ActivityClickListener
import app.ui.handlers.AgreeCheckboxAction
import app.ui.handlers.AppleSignInClickListener
import app.ui.handlers.BaseActivity
import app.ui.handlers.LoginResultHandler
import app.ui.handlers.PrivacyPolicySpan
import app.ui.handlers.ViewClickListener
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.mvp.model.AuthSocialEntity
import cn.allenex.flowtime.mvp.presenter.AuthSocialPresenter
import cn.allenex.flowtime.mvp.view.AuthSocialView
import cn.allenex.flowtime.ui.view.LoadingDialog
import cn.allenex.flowtimezh.R
import com.willowtreeapps.signinwithapplebutton.SignInWithAppleConfiguration

/**
 * Sign-in choices: phone or email (PhoneOrEmailLoginRegisterActivity), Sign in with Apple and
 * WeChat. Every way needs the agreement checkbox ticked first.
 */
class LoginActivity : BaseActivity() {

    /**
     * Holds only views that were found; a missing id is looked up again on every call.
     */
    private val viewCache = HashMap<Int, View?>()
    private var authSocialPresenter: AuthSocialPresenter? = null

    /**
     * A cached view is returned directly. A miss calls findViewById and stores the result only
     * when it is not null.
     */
    fun getCachedView(id: Int): View? =
        viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        applyStatusBarStyle(true)
        // Both presenter callbacks dismiss this dialog before doing anything else.
        loadingDialog = LoadingDialog(this)
        authSocialPresenter = AuthSocialPresenter(this)
        authSocialPresenter?.view = object : AuthSocialView {
            override fun onAuthSuccess(entity: AuthSocialEntity) {
                dismissLoading()
                // An empty or null token ends here: the loading dialog is gone and the screen
                // stays open without a message.
                if (entity.token.isNullOrEmpty()) return
                AppPreferences.getInstance().setToken(entity.token)
                val intent = Intent(this@LoginActivity, MainActivity::class.java)
                // CLEAR_TASK together with NEW_TASK empties the back stack, so back from
                // MainActivity cannot return to this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
                finish()
            }

            override fun onAuthError(error: String) {
                dismissLoading()
                Toast.makeText(this@LoginActivity, error, Toast.LENGTH_SHORT).show()
            }
        }
        getCachedView(R.id.btn_login_phone)?.setOnClickListener(ViewClickListener(this, 10))
        getCachedView(R.id.btn_login_email)?.setOnClickListener { goEmailLogin() }
        getCachedView(R.id.btn_login_wechat)?.setOnClickListener(ActivityClickListener(this, 14))
        val appleConfiguration = SignInWithAppleConfiguration.Builder()
            .clientId(packageName)
            .redirectUri("$packageName://sign-in-with-apple")
            .scope("name email")
            .responseType("code id_token")
            .build()
        getCachedView(R.id.btn_login_apple)?.setOnClickListener(
            AppleSignInClickListener(this, appleConfiguration, LoginResultHandler(this))
        )
    }

    /** The e-mail way: PhoneOrEmailLoginRegisterActivity with login type 1 (any type but 0 is e-mail). */
    fun goEmailLogin() {
        // The cast assumes the checkbox is in the layout. An unticked box opens the privacy dialog
        // instead of the e-mail screen.
        if (!(getCachedView(R.id.checkbox) as CheckBox).isChecked) {
            remindAgreement()
        } else {
            startActivity(Intent(this, PhoneOrEmailLoginRegisterActivity::class.java).putExtra("loginType", 1))
        }
    }

    /**
     * Valid only after onCreate has created the presenter; called earlier, the !! throws.
     */
    fun getAuthSocialPresenter(): AuthSocialPresenter = authSocialPresenter!!

    /** Asks the user to accept the privacy policy; accepting ticks the checkbox. */
    fun showPrivacyDialogIfNeeded() {
        // A ticked box means the user already agreed, so no dialog is shown.
        if ((findCachedViewById(R.id.checkbox) as CheckBox).isChecked) return
        val text = SpannableStringBuilder(getString(R.string.web_title_privacy))
        // The span covers the whole title, and LinkMovementMethod below makes that span respond to
        // taps.
        text.setSpan(PrivacyPolicySpan(this), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val message = TextView(this)
        message.text = text
        message.movementMethod = LinkMovementMethod.getInstance()
        val dialog = AlertDialog.Builder(this).setView(message).create()
        val agree = AgreeCheckboxAction(this, dialog)
        // OK hands the dialog to AgreeCheckboxAction. Cancel only dismisses, leaving the box
        // unticked.
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(android.R.string.ok)) { _, _ -> agree() }
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(android.R.string.cancel)) { d, _ -> d.dismiss() }
        dialog.show()
    }

    fun showAgreementHint() {
        showPrivacyDialogIfNeeded()
    }

    fun remindAgreement() {
        showPrivacyDialogIfNeeded()
    }

    override fun onDestroy() {
        // Dismissing here keeps a visible loading dialog from outliving the activity's window.
        dismissLoading()
        super.onDestroy()
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
