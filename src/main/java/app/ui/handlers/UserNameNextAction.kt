/*
 * Reads the text typed into the et_name field and opens the gender detail screen, passing that
 * text along as the name extra.
 */
package app.ui.handlers

import android.content.Intent
import android.widget.EditText
import cn.allenex.flowtime.ui.activity.UserDetailGenderActivity
import cn.allenex.flowtime.ui.activity.UserDetailNameActivity
import cn.allenex.flowtimezh.R

internal class UserNameNextAction(private val activity: UserDetailNameActivity) : () -> Unit {
    override fun invoke() {
        // An empty field is sent on as an empty string.
        val name = (activity.findCachedViewById(R.id.et_name) as EditText).text.toString()
        activity.startActivity(
            Intent(activity, UserDetailGenderActivity::class.java).apply {
                putExtra("name", name)
            })
    }
}
