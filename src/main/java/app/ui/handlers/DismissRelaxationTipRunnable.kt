/*
 * Holds the activity until it runs and reads tipPopup only then, so a popup made after this
 * runnable was created is still closed.
 */
package app.ui.handlers

import cn.allenex.flowtime.ui.activity.ReportDetailRelaxationAndAttentionActivity

internal class DismissRelaxationTipRunnable(private val activity: ReportDetailRelaxationAndAttentionActivity) : Runnable {

    public override fun run() {
        // The null and isShowing checks make a repeated or late run a no-op.
        if (activity.tipPopup != null && (activity.tipPopup!!.isShowing)) {
            activity.tipPopup!!.dismiss()
        }
    }
}
