/*
 * Routes popup menu choices to the spectrum view's optional expand and share callbacks.
 */
package chart.callbacks

import android.view.MenuItem

import androidx.appcompat.widget.PopupMenu

import cn.allenex.flowtimezh.R
import cn.allenex.uicomponentsdk.report.ReportOptionalBrainwaveSpectrumView

class ReportMenuItemClickListener(val spectrumView: ReportOptionalBrainwaveSpectrumView) :
    PopupMenu.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_expand -> {
                spectrumView.expandListener?.invoke()
            }
            R.id.menu_share -> {
                spectrumView.shareListener?.invoke()
            }
        }
        // Returns true for every item, unknown ids included, so every click counts as handled; a
        // null callback does nothing.
        return true
    }
}
