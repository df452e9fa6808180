/*
 * Reacts to a completed code entry by putting the code dialog into a loading state. Then,
 * depending on verificationType, it binds the phone or logs in, using the stored phone number or
 * email and the entered code.
 */
package app.ui.handlers

import cn.allenex.flowtime.ui.activity.PhoneVerificationCodeInputActivity
import cn.allenex.flowtime.ui.view.verification.VerificationCodeInputView
import cn.allenex.flowtimezh.R

internal class PhoneCodeInputListener(private val activity: PhoneVerificationCodeInputActivity) :
    VerificationCodeInputView.OnInputListener {
    override fun onInput() {}
    override fun onComplete(content: String?) {
        // codeDialog must be set, or this throws.
        activity.codeDialog!!.loading(activity.getString(R.string.loading))
        // Any other verificationType, or a missing presenter, leaves the dialog loading with no
        // request sent.
        if (activity.verificationType == "bind") {
            activity.counting = false
            if (activity.phoneBindPresenter != null) {
                activity.phoneBindPresenter!!.bindPhone(activity.phoneNumOrEmail, content)
            }
        } else if (activity.verificationType == "login") {
            if (activity.phonePresenter != null) {
                activity.phonePresenter!!.loginByPhone(activity.phoneNumOrEmail, content)
            }
        }
    }
}
