/*
 * Moves from the launch screen to login, finishing the launch activity afterwards so it leaves the
 * back stack.
 */
package app.ui.handlers

import android.content.Intent
import cn.allenex.flowtime.ui.activity.LaunchActivity
import cn.allenex.flowtime.ui.activity.LoginActivity
import kotlin.jvm.internal.Lambda

class LaunchToLoginAction(
    @JvmField val activity: LaunchActivity,
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        (activity).startActivity(Intent(activity, LoginActivity::class.java))
        (activity).finish()
    }
}
