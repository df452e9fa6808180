/*
 * Lets the user enter a phone number and request a verification code through PhoneBindPresenter,
 * under a notice whose two bracketed titles are colored clickable links. onCreate builds the views
 * and the presenter. Tapping the code button validates the number, locks the button and calls
 * sendCode, and resetGetCodeButton unlocks the button again. The presenter's disposables are
 * disposed in onDestroy.
 */
package cn.allenex.flowtime.ui.activity

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.core.content.ContextCompat

import cn.allenex.flowtime.mvp.presenter.PhoneBindPresenter
import cn.allenex.flowtime.ui.view.CommonLoadingDialog
import cn.allenex.flowtimezh.R

import analytics.Analytics
import app.ui.handlers.AgreementClickableSpan
import app.ui.handlers.BaseActivity
import app.ui.handlers.PhoneBindCodeCallback
import app.ui.handlers.PhoneBindTextWatcher
import app.ui.handlers.PhoneBindPrivacyPolicySpan

import kotlinx.android.synthetic.main.activity_phone_bind.*

import io.reactivex.disposables.CompositeDisposable

class PhoneBindActivity : BaseActivity() {
    lateinit var bindLoadingDialog: CommonLoadingDialog
    /**
     * Null until onCreate creates it, so onDestroy reaches it through safe calls.
     */
    @JvmField var presenter: PhoneBindPresenter? = null
    override fun onDestroy() {
        // Disposed before super.onDestroy so pending presenter work stops before the activity is
        // torn down.
        presenter?.mCompositeDisposable?.dispose()
        super.onDestroy()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone_bind)
        applyStatusBarStyle(true)
        iv_back.setImageResource(R.mipmap.ic_back_colorful)
        iv_back.setOnClickListener {
            finish()
        }
        tv_title.visibility = View.GONE
        val str = StringBuilder()
        str.append("登录即表示您已阅读并同意《使用条款》与《隐私政策》。")

        val ssBuilder = SpannableStringBuilder(str)
        val colorSpan = ForegroundColorSpan(getThemedColor(R.color.common_function_blue, R.color.common_function_blue))
        val colorSpan2 = ForegroundColorSpan(getThemedColor(R.color.common_function_blue, R.color.common_function_blue))
        // Offsets count back from the end of the 26-character notice: length-7 to length-1 is 19
        // to 25, the second bracketed title, and length-14 to length-8 is 12 to 18, the first.
        // Editing the text means recomputing these offsets.
        ssBuilder.setSpan(
            colorSpan,
            str.length - 7,
            str.length - 1,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        ssBuilder.setSpan(
            colorSpan2,
            str.length - 14,
            str.length - 8,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        val pspan = PhoneBindPrivacyPolicySpan(this)
        val pspan2 = AgreementClickableSpan(this)
        // The privacy-policy span shares the second title's range, and the agreement span shares
        // the first title's range.
        ssBuilder.setSpan(pspan, str.length - 7, str.length - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        ssBuilder.setSpan(
            pspan2,
            str.length - 14,
            str.length - 8,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        tv_tip.text = ssBuilder
        // LinkMovementMethod is needed for taps on the clickable spans to reach them.
        tv_tip.movementMethod = LinkMovementMethod.getInstance()

        rl_get_code.setOnClickListener {
            et_input.text.toString().let {
                // Accepts exactly 11 digits beginning with 1; 10 or 12 digits, or any non-digit,
                // show the toast instead.
                if (!Regex("^1\\d{10}$").matches(it)){
                    Analytics.showToast(this, "请输入正确的手机号")
                }else{
                 // Locks the button and shows the loading animation until resetGetCodeButton
                 // restores it.
                 lottie_loading.visibility = View.VISIBLE
                    tv_get_code.visibility = View.INVISIBLE
                    rl_get_code.isClickable = false
                    rl_get_code.background = ContextCompat.getDrawable(this, R.drawable.shape_contact_us_disable)
                    presenter?.sendCode(it)
                }
            }
        }
        et_input.addTextChangedListener(PhoneBindTextWatcher(this))
        bindLoadingDialog = CommonLoadingDialog(this)
        val phoneBindCallback = PhoneBindCodeCallback(this)
        presenter = PhoneBindPresenter(this)
        presenter!!.setView(phoneBindCallback)
        // The disposable container is attached after setView, and onDestroy disposes it.
        presenter!!.mCompositeDisposable = CompositeDisposable()
    }

    fun getCachedView(id: Int): View? = findCachedViewById(id)

    fun resetGetCodeButton() {
        lottie_loading.visibility = View.INVISIBLE
        tv_get_code.visibility = View.VISIBLE
        rl_get_code.isClickable = true
        rl_get_code.background = ContextCompat.getDrawable(this, R.drawable.shape_contact_us_enable)
    }

companion object{
    const val DEFAULT_VALUE = 0
}
}
