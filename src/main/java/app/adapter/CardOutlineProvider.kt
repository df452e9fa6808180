/*
 * Clips a view's outline to a rounded rectangle covering its full bounds, with an 8 dp corner
 * radius.
 */
package app.adapter

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import app.util.dp

class CardOutlineProvider() : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        outline.setRoundRect(0, 0, view.width, view.height, 8f.dp)
    }

}
