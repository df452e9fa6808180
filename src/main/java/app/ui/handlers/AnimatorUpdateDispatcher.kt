/*
 * Routes each frame of a ValueAnimator to one of three targets picked by kind: 0 animates the
 * ll_tip frame's height on DailyGoalSettingsActivity, 1 shifts a GoalRingView's
 * thirdSweepAngleOffset and redraws it, and any other kind fades a View's alpha.
 */
package app.ui.handlers

import android.animation.ValueAnimator
import android.widget.FrameLayout
import cn.allenex.flowtime.ui.activity.DailyGoalSettingsActivity
import cn.allenex.flowtime.ui.view.GoalRingProgressView.GoalRingView
import cn.allenex.flowtimezh.R

// Shared animator listener: kind selects which handler runs on target.
class AnimatorUpdateDispatcher(val target: Any, val kind: Int) : android.animation.ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        when (kind) {
            0 -> (target as DailyGoalSettingsActivity).apply {
                val layoutParams = findViewById<FrameLayout>(R.id.ll_tip).layoutParams
                // animatedValue must be an Int here, since it becomes a pixel height; the other
                // branches cast to Float, so an animator of the wrong value type throws
                // ClassCastException.
                layoutParams.height = animator.animatedValue as Int
                findViewById<FrameLayout>(R.id.ll_tip).layoutParams = layoutParams
                findViewById<FrameLayout>(R.id.ll_tip).requestLayout()
            }
            1 -> (target as GoalRingView).apply {
                thirdSweepAngleOffset = animator.animatedValue as Float
                invalidate()
            }
            else -> (target as android.view.View).apply {
                val value = animator.animatedValue as Float
                alpha = value
            }
        }
    }
}
