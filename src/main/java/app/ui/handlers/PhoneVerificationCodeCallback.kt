/*
 * Submits the verification code once VerificationCodeInputView reports the input complete. A
 * loading dialog is shown first. The code then goes to the bind presenter or the email login
 * presenter, depending on verificationType.
 */
package app.ui.handlers

import cn.allenex.flowtime.ui.activity.PhoneVerificationCodeInputActivity
import cn.allenex.flowtime.ui.view.verification.VerificationCodeInputView
import cn.allenex.flowtimezh.R

class PhoneVerificationCodeCallback(private val activity: PhoneVerificationCodeInputActivity) : VerificationCodeInputView.InputListener {
    override fun onComplete(content: String) {
        activity.apply {
            // codeDialog must be non-null, or `!!` throws. The dialog appears even when
            // verificationType matches neither branch.
            codeDialog!!.loading(getString(R.string.loading))
            val type = verificationType
            when (type) {
                "bind" -> {
                    // Clears counting, which ButtonClickListener index 19 sets to true before its
                    // own request that passes a null code.
                    counting = false
                    phoneBindPresenter?.bindPhone(phoneNumOrEmail, content)
                }
                "login" -> {
                    emailPresenter?.emailRegisterLogin(phoneNumOrEmail, content)
                }
            }
        }
    }

    override fun onInput() {

    }
}
