/*
 * Starts the name question on top of the onboarding index screen; the index screen is not
 * finished, so back returns to it.
 */
package app.ui.handlers

import android.content.Intent
import android.view.View
import cn.allenex.flowtime.ui.activity.UserDetailIndexActivity
import cn.allenex.flowtime.ui.activity.UserDetailNameActivity

/** The begin button of the onboarding questions: opens the first question, the name. */
class IndexBeginClickListener(private val activity: UserDetailIndexActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.startActivity(Intent(activity, UserDetailNameActivity::class.java))
    }
}
