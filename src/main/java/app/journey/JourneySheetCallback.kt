/*
 * Keeps a cover layer over the journey screen in step with its bottom sheet. On expand the cover
 * is shown; on collapse or hide the cover and the sheet layout become invisible. The cover's click
 * handler is swapped at each of these states, so a tap on it acts differently while the sheet is
 * open.
 */
package app.journey

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import app.ui.handlers.CommonButtonClickListener
import app.ui.handlers.SheetCoverClickListener
import cn.allenex.flowtimezh.R
import com.google.android.material.bottomsheet.BottomSheetBehavior

internal class JourneySheetCallback(private val sheet: JourneyFragment) : BottomSheetBehavior.BottomSheetCallback() {
    override fun onStateChanged(bottomSheet: View, newState: Int) {
        when (newState) {
            BottomSheetBehavior.STATE_EXPANDED -> {
                sheet.requireView().findViewById<RelativeLayout>(R.id.rl_cover).visibility = View.VISIBLE
                sheet.requireView().findViewById<RelativeLayout>(R.id.rl_cover).setOnClickListener(
                    CommonButtonClickListener.ARG_CONFIRM)
            }
            BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.STATE_HIDDEN -> {
                sheet.requireView().findViewById<RelativeLayout>(R.id.rl_cover).visibility = View.INVISIBLE
                sheet.requireView().findViewById<LinearLayout>(R.id.ll_bottom_sheet).visibility = View.INVISIBLE
                sheet.requireView().findViewById<RelativeLayout>(R.id.rl_cover).setOnClickListener(SheetCoverClickListener.ARG_FORYOU)
            }
        }
    }

    /**
     * Slide offsets are not used; only settled states change the views.
     */
    override fun onSlide(bottomSheet: View, v: Float) {
    }
}
