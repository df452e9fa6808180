package app.journey

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import utils.DensityUtils

/**
 * Gives a view a rounded-rectangle outline with a 12 dp corner radius.
 */
internal class RoundRectOutlineProvider : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        // Recomputed on every outline request, so the radius follows the current density. For
        // example, at density 3 it is 36 px.
        val radius = DensityUtils.dpToPx(12f)
        outline.setRoundRect(0, 0, view.width, view.height, radius)
    }
}
