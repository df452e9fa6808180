/*
 * Takes an integer code and starts one of three screens from the verification code input activity;
 * any other value does nothing.
 */
package app.ui.handlers

import android.content.Intent
import cn.allenex.flowtime.ui.activity.MainActivity
import cn.allenex.flowtime.ui.activity.PhoneBindActivity
import cn.allenex.flowtime.ui.activity.PhoneVerificationCodeInputActivity
import cn.allenex.flowtime.ui.activity.UserDetailIndexActivity

internal class PhoneVerifyNavigation(private val activity: PhoneVerificationCodeInputActivity) : (Int) -> Unit {
    override fun invoke(o: Int) {
        when (o) {
            // For code 0, CLEAR_TASK together with NEW_TASK wipes the back stack so the main
            // screen becomes its root, and finish closes this screen too.
            0 -> {
                activity.startActivity(Intent(activity, MainActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                })
                activity.finish()
            }

            // Codes 1 and 2 put a screen on top and leave this one in the back stack.
            1 -> activity.startActivity(Intent(activity, UserDetailIndexActivity::class.java))
            2 -> activity.startActivity(Intent(activity, PhoneBindActivity::class.java))
        }
    }
}
