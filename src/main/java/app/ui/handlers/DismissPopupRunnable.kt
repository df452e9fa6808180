package app.ui.handlers

import cn.allenex.flowtime.ui.activity.ReportDetailHRVActivity

/**
 * Dismisses the share popup if it is still showing.
 */
internal class DismissPopupRunnable(
  private val activity: ReportDetailHRVActivity,
) : Runnable {
  override fun run() {
    val popup = activity.sharePopup
    // The null and isShowing check lets this run safely after the popup is gone or was never
    // created.
    if (popup != null && popup.isShowing) {
      activity.sharePopup!!.dismiss()
    }
  }
}
