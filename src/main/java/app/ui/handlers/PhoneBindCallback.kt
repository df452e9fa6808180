/*
 * Result callback for phone binding on PhoneVerificationCodeInputActivity; every branch uses
 * codeDialog through !!, so it must be set before a result arrives.
 */
package app.ui.handlers

import cn.allenex.flowtime.mvp.view.LoginCallback
import cn.allenex.flowtime.mvp.model.PhoneRegisterLoginResult
import cn.allenex.flowtime.ui.activity.PhoneVerificationCodeInputActivity

class PhoneBindCallback(private val activity: PhoneVerificationCodeInputActivity) : LoginCallback {
    override fun onResult(result: PhoneRegisterLoginResult) {
        // Code 0 is success: with no countdown running, the dialog shows success with
        // PhoneBindSuccessAction attached; with one running, startCountdown is called instead.
        if (result.code == 0) {
            if (!activity.counting) {
                activity.codeDialog!!.success("手机号绑定成功",
                    PhoneBindSuccessAction(
                        activity
                    )
                )
            } else {
                activity.startCountdown()
            }
        } else {
            activity.codeDialog!!.error("手机号绑定失败" + ":" + result.msg)
        }
    }

    override fun onError(error: String) {
        activity.codeDialog!!.error("手机号绑定失败" + ":" + error)
    }
}
