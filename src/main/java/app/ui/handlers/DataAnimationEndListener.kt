/*
 * Acts only when an animation ends, showing the data activity's menu icon and hiding its Lottie
 * view. Start, repeat and cancel do nothing here, but Animator.cancel also calls onAnimationEnd,
 * so a cancelled animation still swaps the views.
 */
package app.ui.handlers

import android.animation.Animator
import android.view.View
import android.widget.ImageView

import cn.allenex.flowtime.ui.activity.DataActivity
import cn.allenex.flowtimezh.R

import com.airbnb.lottie.LottieAnimationView

class DataAnimationEndListener(private val activity: DataActivity) : Animator.AnimatorListener {
    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationEnd(animator: Animator) {
        activity.findViewById<ImageView>(R.id.iv_menu_icon).visibility = View.VISIBLE
        activity.findViewById<LottieAnimationView>(R.id.lottie_view).visibility = View.GONE
    }

    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
    }
}
