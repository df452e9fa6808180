/*
 * Handles the result of a phone verification-code login. Code 0 with a non-empty token shows
 * success. Code 0 without a token starts the activity's countdown. Any other code, and any request
 * error, shows the message in the code dialog.
 */
package app.ui.handlers

import app.bootstrap.LoginFlow
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.mvp.model.PhoneRegisterLoginResult
import cn.allenex.flowtime.ui.activity.PhoneVerificationCodeInputActivity
import cn.allenex.flowtime.mvp.view.PhoneLoginListener

class PhoneVerificationCallback(
    @JvmField val activity: PhoneVerificationCodeInputActivity,
) : PhoneLoginListener {
    override fun onLoginResult(phoneRegisterLoginResult: PhoneRegisterLoginResult) {
        if (phoneRegisterLoginResult.code == 0) {
            if (phoneRegisterLoginResult.token != null && phoneRegisterLoginResult.token.count() > 0) {
                // The token, social type 5 and the LoginFlow step run inside the dialog's success
                // callback. They happen only after that callback fires, not at the moment the
                // result arrives.
                activity.codeDialog!!.success("登录成功") {
                    AppPreferences.getInstance().setToken(phoneRegisterLoginResult.token)
                    AppPreferences.getInstance().setSocialType(5)
                    LoginFlow.onLoggedIn(PhoneVerificationNavAction(activity))
                }
            } else {
                activity.startCountdown()
            }
        } else {
            activity.codeDialog!!.error("错误:" + phoneRegisterLoginResult.msg)
        }
    }

    override fun onLoginError(errMsg: String) {
        // Errors and non-zero codes both require codeDialog to be set, or the `!!` throws.
        activity.codeDialog!!.error("错误:$errMsg")
    }
}
