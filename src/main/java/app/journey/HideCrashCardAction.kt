package app.journey

import android.view.View
import androidx.cardview.widget.CardView
import cn.allenex.flowtimezh.R

/** Hides the one-shot crash-recovery tip after the user dismisses it. */
internal class HideCrashCardAction(private val fragment: ForYouFragment) : () -> Unit {
    override fun invoke() {
        // requireView() throws if the fragment's view is already destroyed.
        fragment.requireView()
            .findViewById<CardView>(R.id.card_crash_tip)
            .visibility = View.GONE
    }
}
