/*
 * Runs on the code input screen after an e-mail code is sent or checked, and every outcome goes
 * through the activity's code dialog. Success with a token stores the session and hands off to
 * LoginFlow through a PhoneVerifyNavigation for this activity. Success without a token keeps the
 * user on the screen for the next code. Failures show the message in the dialog.
 */
package app.ui.handlers

import app.bootstrap.LoginFlow
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.mvp.model.EmailRegisterLoginResult
import cn.allenex.flowtime.mvp.view.EmailLoginListener
import cn.allenex.flowtime.ui.activity.PhoneVerificationCodeInputActivity

/**
 * Answer of the e-mail code: code 0 with a token signs in (social type 6 marks e-mail), code 0
 * without a token means a new code was sent, so the countdown starts again.
 */
class EmailVerificationCallback(private val activity: PhoneVerificationCodeInputActivity) : EmailLoginListener {
    override fun onLoginResult(result: EmailRegisterLoginResult) {
        if (result.code == 0) {
            // isNullOrEmpty treats null and "" alike, so an empty token takes the countdown
            // branch.
            if (!result.token.isNullOrEmpty()) {
                activity.codeDialog!!.success("登录成功") {
                    // The token and social type are written inside the block given to the dialog's
                    // success call, so they happen only when the dialog runs that block.
                    AppPreferences.getInstance().setToken(result.token)
                    AppPreferences.getInstance().setSocialType(6)
                    LoginFlow.onLoggedIn(PhoneVerifyNavigation(activity))
                }
            } else {
                activity.startCountdown()
            }
        } else {
            // codeDialog is asserted non-null on every path, so the dialog must exist before the
            // request; if it is missing these calls throw.
            activity.codeDialog!!.error("错误:" + result.msg)
        }
    }

    override fun onError(error: String) {
        activity.codeDialog!!.error("错误:$error")
    }
}
