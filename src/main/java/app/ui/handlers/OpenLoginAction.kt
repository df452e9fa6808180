/*
 * Starts LoginActivity from the launch screen, then finishes the launch activity so Back does not
 * return to it.
 */
package app.ui.handlers

import android.content.Intent
import cn.allenex.flowtime.ui.activity.LaunchActivity
import cn.allenex.flowtime.ui.activity.LoginActivity

internal class OpenLoginAction(private val activity: LaunchActivity) : () -> Unit {
    override fun invoke() {
        val intent = Intent(activity, LoginActivity::class.java)
        activity.startActivity(intent)
        activity.finish()
    }
}
