/*
 * Clips a view to a fixed circle 115 dp across, anchored at its top-left corner, whatever the
 * view's own size. A null outline makes !! throw.
 */
package app.adapter

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import utils.DensityUtils

class OvalOutlineProvider : ViewOutlineProvider() {
    override fun getOutline(view: View?, outline: Outline?) {
        outline!!.run {
            setOval(
                    0, 0,
                    DensityUtils.dp2px(115f).toInt(),
                    DensityUtils.dp2px(115f).toInt()
            )
        }
    }

}
