/*
 * Clips a view to its full bounds with 12 dp rounded corners, converted to pixels each time the
 * outline is requested.
 */
package app.ui.handlers

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import utils.DensityUtils

internal class RoundRectOutlineProvider : ViewOutlineProvider() {

    public override fun getOutline(view: View, outline: Outline) {
        val radius = DensityUtils.dpToPx(12.0f)
        outline.setRoundRect(0, 0, view.width, view.height, radius)
    }
}
