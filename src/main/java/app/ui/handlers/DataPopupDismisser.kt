/*
 * Dismisses the data activity's share popup, and does nothing when the popup is null or not
 * showing.
 */
package app.ui.handlers

import cn.allenex.flowtime.ui.activity.DataActivity

class DataPopupDismisser(private val activity: DataActivity) : Runnable {
    override fun run() {
        if (activity.sharePopup != null) {
            if (activity.sharePopup!!.isShowing) {
                activity.sharePopup!!.dismiss()
            }
        }
    }
}
