/*
 * Handles the reply to a phone login request on the login/register screen. Each reply first
 * re-enables the get-code control. Code 0 then opens the verification-code screen with the typed
 * input, and anything else is shown as an error in the sign-in dialog.
 */
package app.ui.handlers

import android.content.Intent
import android.widget.EditText
import cn.allenex.flowtime.mvp.view.PhoneLoginListener
import cn.allenex.flowtime.mvp.model.PhoneRegisterLoginResult
import cn.allenex.flowtime.ui.activity.PhoneOrEmailLoginRegisterActivity
import cn.allenex.flowtime.ui.activity.PhoneVerificationCodeInputActivity
import cn.allenex.flowtimezh.R

internal class PhoneLoginCallback(
    private val activity: PhoneOrEmailLoginRegisterActivity,
) : PhoneLoginListener {
    override fun onError(error: String) {
        activity.setGetCodeEnabled()
        // A null `signInDialog` at this point throws through `!!`, so the dialog has to exist
        // before requests are sent.
        activity.signInDialog!!.error(error)
    }

    override fun onLoginResult(result: PhoneRegisterLoginResult) {
        activity.setGetCodeEnabled()
        // Success is code 0 only; other codes surface `result.msg` in the same dialog that onError
        // uses.
        if (result.code == 0) {
            val verificationIntent =
                Intent(activity, PhoneVerificationCodeInputActivity::class.java).apply {
                    // Same extras as the email path: login type, `et_input` text as typed and type
                    // "login".
                    putExtra("loginType", activity.loginType)
                    putExtra(
                        "phoneOrEmail",
                        activity.findViewById<EditText>(R.id.et_input).text.toString(),
                    )
                    putExtra("type", "login")
                }
            activity.startActivity(verificationIntent)
        } else {
            activity.signInDialog!!.error(result.msg)
        }
    }
}
