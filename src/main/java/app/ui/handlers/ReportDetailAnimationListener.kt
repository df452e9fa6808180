/*
 * Replaces a finished Lottie animation with the menu icon on the relaxation and attention report
 * detail screen.
 */
package app.ui.handlers

import android.animation.Animator
import android.view.View
import android.widget.ImageView
import cn.allenex.flowtime.ui.activity.ReportDetailRelaxationAndAttentionActivity
import cn.allenex.flowtimezh.R
import com.airbnb.lottie.LottieAnimationView

internal class ReportDetailAnimationListener(private val activity: ReportDetailRelaxationAndAttentionActivity) : Animator.AnimatorListener {

    override fun onAnimationCancel(animation: Animator?) {}

    /**
     * Only the end callback acts, so a cancelled animation leaves the Lottie view showing. Both
     * casts throw if a cached view is absent or has another type.
     */
    override fun onAnimationEnd(animation: Animator?) {
        (activity.findCachedViewById(R.id.iv_menu_icon) as ImageView).visibility = View.VISIBLE
        (activity.findCachedViewById(R.id.lottie_view) as LottieAnimationView).visibility = View.GONE
    }

    override fun onAnimationRepeat(animation: Animator?) {}

    override fun onAnimationStart(animation: Animator?) {}
}
