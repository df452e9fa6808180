/*
 * Shows the menu icon in place of the Lottie animation once it finishes on the report overview
 * screen.
 */
package app.ui.handlers

import android.animation.Animator
import android.view.View
import android.widget.ImageView
import cn.allenex.flowtime.ui.activity.ReportOverviewActivity
import cn.allenex.flowtimezh.R
import com.airbnb.lottie.LottieAnimationView

internal class ReportOverviewAnimationListener(private val activity: ReportOverviewActivity) : Animator.AnimatorListener {

    override fun onAnimationCancel(animation: Animator?) {}

    /**
     * Cancel is ignored, so only a completed run reveals the icon. Either cast throws if its
     * cached view is missing.
     */
    override fun onAnimationEnd(animation: Animator?) {
        (activity.findCachedViewById(R.id.iv_menu_icon) as ImageView).visibility = View.VISIBLE
        (activity.findCachedViewById(R.id.lottie_view) as LottieAnimationView).visibility = View.GONE
    }

    override fun onAnimationRepeat(animation: Animator?) {}

    override fun onAnimationStart(animation: Animator?) {}
}
