/*
 * Routes a tab index from the verification screen: 0 opens MainActivity, 1 opens
 * UserDetailIndexActivity and 2 opens PhoneBindActivity; any other value does nothing.
 */
package app.ui.handlers

import android.content.Intent
import cn.allenex.flowtime.ui.activity.MainActivity
import cn.allenex.flowtime.ui.activity.PhoneBindActivity
import cn.allenex.flowtime.ui.activity.PhoneVerificationCodeInputActivity
import cn.allenex.flowtime.ui.activity.UserDetailIndexActivity

class PhoneVerificationNavAction(private val activity: PhoneVerificationCodeInputActivity) : Function1<Int, Unit> {
    override fun invoke(selectedTabId: Int) {
        when(selectedTabId){
            0 -> {
                val intent = Intent(activity, MainActivity::class.java)
                // CLEAR_TASK only acts together with NEW_TASK, so together the two flags leave
                // MainActivity as the single screen of a fresh task, and this screen also
                // finishes.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(intent)
                activity.finish()
            }
            1 -> {
                activity.startActivity(
                    Intent(activity, UserDetailIndexActivity::class.java)
                )
            }
            2 -> {
                activity.startActivity(
                    Intent(activity, PhoneBindActivity::class.java)
                )
            }
        }
    }


}
