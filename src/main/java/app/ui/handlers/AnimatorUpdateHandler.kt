/*
 * Runs on each animation frame. It writes the animator's current value into the tip's layout
 * height and reassigns the params, which requests a new layout. The animator must produce Int
 * values, or the cast throws.
 */
package app.ui.handlers

import android.animation.ValueAnimator
import android.widget.FrameLayout
import cn.allenex.flowtime.ui.activity.DailyGoalSettingsActivity
import cn.allenex.flowtimezh.R

/** Gives the coherence tip of the daily goal screen the height the animator is at; at 0 it is gone. */
class AnimatorUpdateHandler(private val activity: DailyGoalSettingsActivity, private val kind: Int) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val tip = activity.findCachedViewById(R.id.ll_tip) as FrameLayout
        val params = tip.layoutParams
        params.height = animation.animatedValue as Int
        tip.layoutParams = params
    }
}
