/*
 * Animator listener for the pressure report screen. When the animation ends, it shows the menu
 * icon again and removes the Lottie view from layout with GONE.
 */
package app.ui.handlers

import android.animation.Animator
import android.view.View
import android.widget.ImageView
import cn.allenex.flowtime.ui.activity.ReportDetailPressureActivity
import cn.allenex.flowtimezh.R
import com.airbnb.lottie.LottieAnimationView

internal class ReportPressureAnimationListener(
    private val activity: ReportDetailPressureActivity,
) : Animator.AnimatorListener {
    /**
     * The views are fetched by id on each end, so both ids must be present in this activity's
     * layout.
     */
    override fun onAnimationEnd(animation: Animator) {
        activity.findViewById<ImageView>(R.id.iv_menu_icon).visibility = View.VISIBLE
        activity.findViewById<LottieAnimationView>(R.id.lottie_view).visibility = View.GONE
    }

    /**
     * Nothing happens on cancel, repeat or start.
     */
    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}

    override fun onAnimationStart(animation: Animator) {}
}
