/*
 * Shows the verification-code entry screen for the phone number or email passed in the
 * "phoneOrEmail" extra; "loginType" 0 selects the phone mode and its input listener. onCreate
 * fills the subtitle, attaches the code-input listener, builds three presenters with their
 * callbacks and disposables, and starts the resend countdown through startCountdown. onDestroy
 * disposes the subscriptions of all three presenters.
 */
package cn.allenex.flowtime.ui.activity

import android.os.Bundle
import android.view.View
import app.ui.handlers.BaseActivity
import app.ui.handlers.EmailVerificationCallback
import app.ui.handlers.PhoneBindCallback
import app.ui.handlers.PhoneCodeInputListener
import app.ui.handlers.PhoneVerificationCallback
import app.ui.handlers.PhoneVerificationCodeCallback
import app.ui.handlers.ResendCodeTimer
import cn.allenex.flowtime.mvp.presenter.EmailRegisterLoginPresenter
import cn.allenex.flowtime.mvp.presenter.PhoneBindPresenter
import cn.allenex.flowtime.mvp.presenter.PhoneRegisterLoginPresenter
import cn.allenex.flowtime.ui.view.CommonLoadingDialog
import cn.allenex.flowtimezh.R
import kotlinx.android.synthetic.main.activity_phone_verification_code_input.*

class PhoneVerificationCodeInputActivity : BaseActivity() {
    // Taken from the "type" extra; null when that extra is missing.
    var verificationType: String? = null
    // Assigned in both branches of onCreate, with an empty string when the extra is missing, so
    // later reads never hit an uninitialised lateinit.
    lateinit var phoneNumOrEmail: String
    var phonePresenter: PhoneRegisterLoginPresenter? = null
    var phoneBindPresenter: PhoneBindPresenter? = null
    var counting = false
    var codeDialog: CommonLoadingDialog? = null
    // -1 when the extra is absent, which the check below treats as email because only 0 selects
    // phone.
    var loginType = -1
    var emailPresenter: EmailRegisterLoginPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone_verification_code_input)
        applyStatusBarStyle(true)
        verificationType = intent.getStringExtra("type")
        loginType = intent.getIntExtra("loginType", -1)
        // loginType 0 is the phone login, any other value the email login
        if (loginType != 0) {
            phoneNumOrEmail = intent.getStringExtra("phoneOrEmail") ?: ""
            tv_sub_title.text = "${getString(R.string.login_code_already_send)} $phoneNumOrEmail"
            et_verification_code_input.setOnInputListener(PhoneVerificationCodeCallback(this))
        } else {
            phoneNumOrEmail = intent.getStringExtra("phoneOrEmail") ?: ""
            // The phone subtitle joins the text and the number with a full-width colon, while the
            // email subtitle uses a space.
            tv_sub_title.text = "${getString(R.string.login_code_already_send)}：${phoneNumOrEmail}"
            et_verification_code_input.setOnInputListener(PhoneCodeInputListener(this))
        }
        codeDialog = CommonLoadingDialog(this)
        phonePresenter = PhoneRegisterLoginPresenter(this)
        phonePresenter?.view = PhoneVerificationCallback(this)
        phonePresenter?.mCompositeDisposable = io.reactivex.disposables.CompositeDisposable()
        phoneBindPresenter = PhoneBindPresenter(this)
        phoneBindPresenter?.view = PhoneBindCallback(this)
        phoneBindPresenter?.mCompositeDisposable = io.reactivex.disposables.CompositeDisposable()
        emailPresenter = EmailRegisterLoginPresenter(this)
        emailPresenter?.view = EmailVerificationCallback(this)
        emailPresenter?.mCompositeDisposable = io.reactivex.disposables.CompositeDisposable()
        iv_back.setOnClickListener {
            this.finish()
        }
        // Runs on every onCreate, so the countdown starts as soon as the screen opens.
        startCountdown()
    }

    // Shows the countdown row, hides the resend link and starts a new ResendCodeTimer; each call
    // creates another timer instance.
    fun startCountdown() {
        ll_time_count.visibility = View.VISIBLE
        tv_get_code_again.visibility = View.INVISIBLE
        ResendCodeTimer(this).start()
    }

    // Disposes each presenter's CompositeDisposable before calling super.
    override fun onDestroy() {
        emailPresenter?.mCompositeDisposable?.dispose()
        phonePresenter?.mCompositeDisposable?.dispose()
        phoneBindPresenter?.mCompositeDisposable?.dispose()
        super.onDestroy()
    }



}
