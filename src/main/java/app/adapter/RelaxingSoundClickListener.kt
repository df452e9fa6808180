/*
 * Forwards a row tap with the holder's position, read at tap time so a moved row reports its
 * present place; header views are not subtracted.
 */
package app.adapter

import android.view.View
import ui.adapter.ItemHolder

/**
 * Row click of RelaxingSoundsAdapter: hands the clicked view and the row's current position to the
 * adapter's clickListener, if one is set.
 */
class RelaxingSoundClickListener(val adapter: RelaxingSoundsAdapter, val helper: ItemHolder, val type: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val position = helper.adapterPosition
        // A negative position, as for a row being removed, drops the tap.
        if (position >= 0) {
            adapter.clickListener?.invoke(view, position)
        }
    }
}
