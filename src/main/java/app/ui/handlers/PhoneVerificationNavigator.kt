/*
 * Routes the user after the verification code screen, based on an integer result. 0 opens
 * MainActivity as a fresh task and closes this screen. 1 opens UserDetailIndexActivity and 2 opens
 * PhoneBindActivity, leaving this screen in place. Any other value does nothing.
 */
package app.ui.handlers

import android.content.Intent
import cn.allenex.flowtime.ui.activity.MainActivity
import cn.allenex.flowtime.ui.activity.PhoneBindActivity
import cn.allenex.flowtime.ui.activity.PhoneVerificationCodeInputActivity
import cn.allenex.flowtime.ui.activity.UserDetailIndexActivity
import kotlin.jvm.internal.Lambda

internal class PhoneVerificationNavigator(private val activity: PhoneVerificationCodeInputActivity) : Lambda<Unit>(1), (Int) -> Unit {

    override fun invoke(typeName: Int) {
        when (typeName) {
            0 -> {
                val intent1 = Intent(activity, MainActivity::class.java)
                // CLEAR_TASK takes effect only together with NEW_TASK. Combined, they drop the
                // existing activities so MainActivity becomes the root.
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(intent1)
                activity.finish()
            }
            1 -> {
                activity.startActivity(Intent(activity, UserDetailIndexActivity::class.java))
            }
            2 -> {
                activity.startActivity(Intent(activity, PhoneBindActivity::class.java))
            }
            else -> {
            }
        }
    }
}
