/*
 * Gives a LinearLayout tap feedback: any click listener set on it is wrapped so each click starts
 * a brief shrink-and-restore scale animation.
 */
package cn.allenex.flowtime.ui.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout

class CardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    override fun setOnClickListener(listener: View.OnClickListener?) {
        // Short press-scale animation before forwarding the click
        super.setOnClickListener(View.OnClickListener {
            // Keyframes 1, 0.95, 1 shrink the card by 5% and return it to full size.
            val scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", 1f, 0.95f, 1f)
            val scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", 1f, 0.95f, 1f)
            val set = AnimatorSet()
            set.interpolator = DecelerateInterpolator()
            set.playTogether(scaleXAnimator, scaleYAnimator)
            set.duration = 400
            set.start()
            // Runs right after start(), not when the 400 ms animation ends.
            listener?.onClick(this)
        })
    }
}
