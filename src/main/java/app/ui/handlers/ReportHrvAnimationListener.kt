/*
 * Animator listener for the HRV report screen. When the animation finishes, it swaps the Lottie
 * view back out for the menu icon.
 */
package app.ui.handlers

import android.animation.Animator
import android.view.View
import android.widget.ImageView
import cn.allenex.flowtime.ui.activity.ReportDetailHRVActivity
import cn.allenex.flowtimezh.R
import com.airbnb.lottie.LottieAnimationView

/**
 * Shows the menu icon again and hides the Lottie view once the
 * animation ends.
 */
internal class ReportHrvAnimationListener(
    private val activity: ReportDetailHRVActivity,
) : Animator.AnimatorListener {

    /**
     * Both views are looked up by id at each end, so `iv_menu_icon` and `lottie_view` must exist
     * in the activity's layout.
     */
    override fun onAnimationEnd(animation: Animator) {
        activity.findViewById<ImageView>(R.id.iv_menu_icon).visibility = View.VISIBLE
        activity.findViewById<LottieAnimationView>(R.id.lottie_view).visibility =
            View.GONE
    }

    /**
     * Cancel, repeat and start need no handling; only the end restores the views.
     */
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
    override fun onAnimationStart(animation: Animator) {}
}
