/*
 * Finishes the verification screen by passing activity.finish to AppBootstrap.execute rather than
 * calling it directly.
 */
package app.ui.handlers

import cn.allenex.flowtime.app.AppBootstrap
import cn.allenex.flowtime.ui.activity.PhoneVerificationCodeInputActivity

class PhoneBindSuccessAction(private val activity: PhoneVerificationCodeInputActivity) : Function0<Unit> {
    override fun invoke() {
        AppBootstrap.execute {
            activity.finish()
        }
    }
}
