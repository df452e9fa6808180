/*
 * A no-argument function value, so it can be passed wherever a () -> Unit callback is expected.
 */
package app.ui.handlers

import android.app.AlertDialog
import android.view.View
import android.widget.CheckBox
import cn.allenex.flowtimezh.R
import cn.allenex.flowtime.ui.activity.LoginActivity

/**
 * Checks the agreement checkbox and dismisses the dialog.
 */
class AgreeCheckboxAction(private val activity: LoginActivity, private val dialog: AlertDialog) : () -> Unit {

    /**
     * The cast assumes R.id.checkbox is a CheckBox in the activity's current layout.
     */
    override fun invoke() {
        (activity.findViewById<View>(R.id.checkbox) as CheckBox).setChecked(true)
        dialog.dismiss()
    }
}
