/*
 * Keeps the rl_cover overlay on MainActivity in step with a bottom sheet's settled state: expanded
 * makes it visible, while hidden or collapsed makes it invisible. Intermediate states such as
 * dragging or settling fall into the empty branch and leave the cover unchanged. The cover's click
 * listener is swapped on each of these transitions, so what a tap on the cover does depends on the
 * last settled state.
 */
package app.ui.handlers

import android.view.View
import android.widget.RelativeLayout
import cn.allenex.flowtime.ui.activity.MainActivity
import cn.allenex.flowtimezh.R
import com.google.android.material.bottomsheet.BottomSheetBehavior

// Shows the cover while the bottom sheet is expanded and hides it otherwise.
class CoverSheetCallback(val activity: MainActivity) : BottomSheetBehavior.BottomSheetCallback() {

    override fun onStateChanged(view: View, int: Int) {
        when (int) {
            BottomSheetBehavior.STATE_EXPANDED -> {
                activity.run {
                    findViewById<RelativeLayout>(R.id.rl_cover).visibility = View.VISIBLE
                    // While the sheet is expanded, a tap on the cover goes to the shared back
                    // handler.
                    findViewById<RelativeLayout>(R.id.rl_cover).setOnClickListener(CommonButtonClickListener.ARG_BACK)
                }
            }
            BottomSheetBehavior.STATE_HIDDEN, BottomSheetBehavior.STATE_COLLAPSED -> {
                activity.run {
                    findViewById<RelativeLayout>(R.id.rl_cover).visibility = View.INVISIBLE
                    findViewById<RelativeLayout>(R.id.rl_cover).setOnClickListener(SheetCoverClickListener.ARG_MAIN)
                }
            }
            else -> {
            }
        }
    }

    override fun onSlide(view: View, slideOffset: Float) {
        // do nothing
    }
}
