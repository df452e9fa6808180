/*
 * Sets the sessions list menu label from the edit-mode flag. It shows the delete string while
 * editing and the dialog cancel string otherwise, looking up the text view on each call.
 */
package app.ui.handlers

import android.widget.TextView
import cn.allenex.flowtime.ui.activity.SessionsListActivity
import cn.allenex.flowtimezh.R

internal class MenuTextUpdater(private val activity: SessionsListActivity) : (Boolean) -> Unit {
    override fun invoke(isEditMode: Boolean) {
        if (isEditMode) {
            activity.findViewById<TextView>(R.id.tv_menu_text).text = activity.getString(R.string.delete)
        } else {
            activity.findViewById<TextView>(R.id.tv_menu_text).text = activity.getString(R.string.dialogCancel)
        }
    }
}
