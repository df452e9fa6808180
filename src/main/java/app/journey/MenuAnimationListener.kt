/*
 * Restores the statistics screen's static menu icon when the menu's Lottie animation finishes: the
 * icon is shown and the animation view is hidden.
 */
package app.journey

import android.animation.Animator
import android.view.View
import android.widget.ImageView

import cn.allenex.flowtimezh.R

import com.airbnb.lottie.LottieAnimationView

class MenuAnimationListener(val statisticsFragment: StatisticsFragment) : Animator.AnimatorListener {
    /**
     * Safe calls skip each view when the fragment's rootView is null or the id is missing.
     * Animator.cancel also ends in onAnimationEnd, so a cancelled animation swaps the views too.
     */
    override fun onAnimationEnd(animation: Animator?) {
        statisticsFragment.rootView?.findViewById<ImageView>(R.id.iv_menu_icon)?.visibility = View.VISIBLE
        statisticsFragment.rootView?.findViewById<LottieAnimationView>(R.id.lottie_view)?.visibility = View.GONE
    }

    override fun onAnimationRepeat(animation: Animator?) {
    }

    override fun onAnimationCancel(animation: Animator?) {
    }

    override fun onAnimationStart(animation: Animator?) {
    }

}
