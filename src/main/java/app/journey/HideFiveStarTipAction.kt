/*
 * A no-argument function object that logs a journal analytics event and then hides the fragment's
 * five-star tip card.
 */
package app.journey

import android.view.View
import androidx.cardview.widget.CardView
import analytics.Analytics
import cn.allenex.flowtimezh.R

class HideFiveStarTipAction(private val fragment: JournalFragment) : () -> Unit {
    override fun invoke() {
        Analytics.logEvent(fragment.requireActivity(), "5208", "Journal Later按钮")
        (fragment.findCachedViewById(R.id.card_five_star_tip) as CardView).visibility = View.GONE
    }
}
