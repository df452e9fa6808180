/*
 * Implementers expose their share popup, or null when there is none.
 */
package app.journey

import android.widget.PopupWindow

/** A screen that may show a share hint popup, which PopupDismisser closes. */
interface PopupHost {
    val sharePopup: PopupWindow?
}
