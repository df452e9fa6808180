/*
 * Shows one screen for both phone and email sign-in, chosen by the "loginType" extra. The branch
 * in onCreate sets the titles, hint, input type, get-code click listener and text watcher for that
 * mode. setGetCodeEnabled, setGetCodeDisabled and showLoading2 move the get-code control between
 * its ready, blocked and loading states. A tappable privacy line opens WebActivity through
 * onPrivacyClick and onTermClick. Both presenters are built in onCreate in either mode, and
 * onDestroy releases their disposables.
 */
package cn.allenex.flowtime.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import app.ui.handlers.BaseActivity
import app.ui.handlers.EmailLoginCallback
import app.ui.handlers.LoginInputWatcher
import app.ui.handlers.PhoneInputWatcher
import app.ui.handlers.PhoneLoginCallback
import app.ui.handlers.PhoneOrEmailPrivacyPolicySpan
import app.ui.handlers.TermsOfUseSpan
import util.AppUtils
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.mvp.presenter.EmailRegisterLoginPresenter
import cn.allenex.flowtime.mvp.presenter.PhoneRegisterLoginPresenter
import cn.allenex.flowtime.ui.view.CommonLoadingDialog
import cn.allenex.flowtimezh.R
import kotlinx.android.synthetic.main.activity_phone_login_register.*
import app.ui.handlers.ActivityClickListener2
import app.ui.handlers.ViewClickListener

class PhoneOrEmailLoginRegisterActivity : BaseActivity() {
    /**
     * Set from the "loginType" extra and stays -1 when the extra is missing; because only 0
     * selects phone, -1 falls into the email branch.
     */
    var loginType = -1
    /**
     * Both presenters are created in onCreate whatever the loginType, each with its own view
     * callback and CompositeDisposable.
     */
    var phonePresenter: PhoneRegisterLoginPresenter? = null
    @JvmField var emailPresenter: EmailRegisterLoginPresenter? = null

    var signInDialog: CommonLoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone_login_register)
        applyStatusBarStyle(true)
        loginType = intent.getIntExtra("loginType", -1)
        // loginType 0 is the phone login, any other value the email login
        if (loginType != 0) {
            iv_back.setOnClickListener {
                this.finish()
            }
            tv_title.visibility = View.VISIBLE
            tv_title.text = getString(R.string.login_email_address)
            tv_title_1.text = getString(R.string.login_input_email_address)
            et_input.hint = getString(R.string.login_email_address)
            et_input.inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            // Each mode wires its own click-listener class and text watcher, so changing one
            // mode's behaviour means changing both the listener here and the watcher on the next
            // line.
            rl_get_code.setOnClickListener(ActivityClickListener2(this, 12))
            et_input.addTextChangedListener(LoginInputWatcher(this))
        } else {
            iv_back.setOnClickListener {
                this.finish()
            }
            tv_title.visibility = View.GONE
            tv_title_1.text = getString(R.string.login_input_phone_num)
            et_input.hint = getString(R.string.login_phone_num)
            et_input.inputType = 192
            rl_get_code.setOnClickListener(ViewClickListener(this, 18))
            et_input.addTextChangedListener(PhoneInputWatcher(this))
        }

        // positions of the two links inside login_privacy_tip differ between platforms
        val startTag: Int
        val endTag: Int
        val clickStart: Int
        val clickEnd: Int
        // Offsets are character indices into login_privacy_tip, with the end excluded; setSpan
        // throws IndexOutOfBoundsException if an end goes past the string's length. For example,
        // on platform type 2 the privacy span covers characters 19 to 24 and the terms span covers
        // 12 to 17.
        if (AppUtils.getPlatformType() == 2) {
            startTag = 19
            endTag = 25
            clickStart = 12
            clickEnd = 18
        } else {
            startTag = 45
            endTag = 53
            clickStart = 36
            clickEnd = 41
        }

        val startTagSpan: PhoneOrEmailPrivacyPolicySpan
        val endTagSpan: TermsOfUseSpan

        val builder = SpannableStringBuilder()


        builder.append(getString(R.string.login_privacy_tip))
        val colorSpan = ForegroundColorSpan(ContextCompat.getColor(this, R.color.common_function_red))
        val colorSpan2 = ForegroundColorSpan(ContextCompat.getColor(this, R.color.common_function_blue))
        // Each range gets two spans, a colour and a click handler: red plus the privacy span on
        // startTag..endTag, and blue plus the terms-of-use span on clickStart..clickEnd.
        // SPAN_EXCLUSIVE_INCLUSIVE lets text inserted at a range's end take on its spans.
        builder.setSpan(colorSpan, startTag, endTag, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        builder.setSpan(colorSpan2, clickStart, clickEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        startTagSpan = PhoneOrEmailPrivacyPolicySpan(this)
        endTagSpan = TermsOfUseSpan(this)
        builder.setSpan(startTagSpan, startTag, endTag, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        builder.setSpan(endTagSpan, clickStart, clickEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        tv_tip.text = builder
        // LinkMovementMethod routes taps on the text to any ClickableSpan in it; without it the
        // spans would only colour the text.
        tv_tip.movementMethod = LinkMovementMethod.getInstance()
        signInDialog = CommonLoadingDialog(this)
        // Each presenter is set up in order: construct it, attach the view callback, then give it
        // a fresh CompositeDisposable that onDestroy disposes.
        phonePresenter = PhoneRegisterLoginPresenter(this)
        phonePresenter?.view = PhoneLoginCallback(this)
        phonePresenter?.mCompositeDisposable = io.reactivex.disposables.CompositeDisposable()
        emailPresenter = EmailRegisterLoginPresenter(this)
        emailPresenter?.view = EmailLoginCallback(this)
        emailPresenter?.mCompositeDisposable = io.reactivex.disposables.CompositeDisposable()
    }

    /**
     * Ready state: spinner hidden, label shown, taps accepted and the enabled background set.
     */
    fun setGetCodeEnabled() {
        lottie_loading.visibility = View.INVISIBLE
        tv_get_code.visibility = View.VISIBLE
        rl_get_code.isClickable = true
        rl_get_code.background = ContextCompat.getDrawable(this, R.drawable.shape_common_btn_enable)
    }

    // The email field enables the get-code control once anything is typed.
    fun onInputFilled() {
        setGetCodeEnabled()
    }

    /**
     * Counterpart of onInputFilled for a field that has been emptied.
     */
    fun onInputCleared() {
        setGetCodeDisabled()
    }

    /**
     * Same visibility as setGetCodeEnabled, but taps are blocked and the disabled background is
     * used.
     */
    fun setGetCodeDisabled() {
        lottie_loading.visibility = View.INVISIBLE
        tv_get_code.visibility = View.VISIBLE
        rl_get_code.isClickable = false
        rl_get_code.background = ContextCompat.getDrawable(this, R.drawable.shape_common_btn_disable)
    }

    /**
     * Shows the spinner in place of the label and blocks taps but keeps the current background. A
     * later setGetCodeEnabled or setGetCodeDisabled brings the label back.
     */
    fun showLoading2() {
        lottie_loading.visibility = View.VISIBLE
        tv_get_code.visibility = View.INVISIBLE
        rl_get_code.isClickable = false
    }

    /**
     * Opens WebActivity with the "webTitle" and "url" extras. The URL is read from AppPreferences
     * at tap time, so a changed preference takes effect on the next tap.
     */
    fun onPrivacyClick(view: View) {
        val intent = Intent(this, WebActivity::class.java)
        intent.putExtra("webTitle", getString(R.string.web_title_privacy))
        intent.putExtra("url", AppPreferences.getInstance().privacyUrl)
        startActivity(intent)
    }

    /**
     * Same as onPrivacyClick, but with the terms title and the termsOfUse URL.
     */
    fun onTermClick(view: View) {
        val intent = Intent(this, WebActivity::class.java)
        intent.putExtra("webTitle", getString(R.string.web_title_term_of_use))
        intent.putExtra("url", AppPreferences.getInstance().termsOfUse)
        startActivity(intent)
    }

    /**
     * Disposes both presenters' subscriptions before super.onDestroy, so their pending Rx work is
     * cancelled along with the screen.
     */
    override fun onDestroy() {
        phonePresenter?.mCompositeDisposable?.dispose()
        emailPresenter?.mCompositeDisposable?.dispose()
        super.onDestroy()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
