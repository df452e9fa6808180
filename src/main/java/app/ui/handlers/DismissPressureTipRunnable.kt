/*
 * Reads activity.tipPopup at run time, not at construction, so a popup made after this runnable
 * was created is still closed.
 */
package app.ui.handlers

import cn.allenex.flowtime.ui.activity.ReportDetailPressureActivity

// Dismisses the tip popup if it is showing.
class DismissPressureTipRunnable(val activity: ReportDetailPressureActivity) : Runnable {

    override fun run() {
        // The popup is checked first so dismissing it when it is already hidden or was never made
        // is avoided.
        activity.tipPopup?.let { if (it.isShowing) activity.tipPopup!!.dismiss() }
    }
}
