/*
 * Keeps one Runnable that reposts itself on the touched view, so the repeats run on that view's
 * thread and stop once the callbacks are removed or the view is disabled. Subclasses supply
 * clickCallback; a hold of one second calls it at 0, 500, 700 and 900 ms.
 */
package cn.allenex.flowtime.ui.view

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * Press-and-hold stepper: a press calls clickCallback once, and holding it repeats the call every
 * 200 ms until the finger is lifted, the gesture is cancelled or the view is disabled (a disabled
 * view gets no lift).
 */
abstract class MultiTouchListener : View.OnTouchListener {
    private var target: View? = null
    private val repeater = object : Runnable {
        override fun run() {
            // Also ends the chain when no view is held.
            if (target?.isEnabled != true) return
            clickCallback()
            target?.postDelayed(this, 200L)
        }
    }

    abstract fun clickCallback()

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent?): Boolean {
        when (event?.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                target = view
                view.removeCallbacks(repeater)
                clickCallback()
                // Removing first keeps a second press from starting a second chain; the first
                // repeat waits 500 ms, the later ones 200 ms.
                view.postDelayed(repeater, 500L)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                view.removeCallbacks(repeater)
                target = null
            }
        }
        // Consumes every event, so the view's own click listener is not reached.
        return true
    }
}
