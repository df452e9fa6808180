/*
 * Clips a view to its full current bounds with rounded corners of 8 dp converted to pixels.
 */
package app.journey

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import utils.DensityUtils

/**
 * 圆角轮廓 Provider，使用 Outline 裁剪视图圆角
 */
class RoundedOutlineProvider : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        outline.setRoundRect(0, 0, view.width, view.height, DensityUtils.dpToPx(8F).toFloat())
    }
}
