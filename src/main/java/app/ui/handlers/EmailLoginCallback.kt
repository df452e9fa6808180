/*
 * Handles the reply to an email login request on the login/register screen. Both outcomes first
 * re-enable the get-code control. An error or a non-zero code is then shown in the sign-in dialog,
 * and success opens the verification-code screen.
 */
package app.ui.handlers

import android.content.Intent
import android.widget.EditText
import cn.allenex.flowtime.mvp.view.EmailLoginListener
import cn.allenex.flowtime.mvp.model.EmailRegisterLoginResult
import cn.allenex.flowtime.ui.activity.PhoneOrEmailLoginRegisterActivity
import cn.allenex.flowtime.ui.activity.PhoneVerificationCodeInputActivity
import cn.allenex.flowtimezh.R

internal class EmailLoginCallback(
    private val activity: PhoneOrEmailLoginRegisterActivity,
) : EmailLoginListener {
    override fun onError(error: String) {
        activity.setGetCodeEnabled()
        // `signInDialog` must already be set when a reply arrives, or `!!` throws here.
        activity.signInDialog!!.error(error)
    }

    override fun onLoginResult(result: EmailRegisterLoginResult) {
        activity.setGetCodeEnabled()
        // Only code 0 counts as success; any other code shows `result.msg` instead.
        if (result.code == 0) {
            val verificationIntent =
                Intent(activity, PhoneVerificationCodeInputActivity::class.java).apply {
                    // The verification screen gets the login type, the raw `et_input` text and the
                    // fixed type "login".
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
