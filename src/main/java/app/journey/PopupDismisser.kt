/*
 * A Runnable that dismisses the host's share popup, but only when the popup exists and is showing.
 */
package app.journey

class PopupDismisser(private val popupHost: PopupHost) : Runnable {
    override fun run() {
        popupHost.sharePopup?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }
}
