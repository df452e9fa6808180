/*
 * Relays the premium screen's scroll position to its ScrollLayout. Reaching the top sets the
 * child-list-top flag to true, leaving the top sets it to false, and reaching the bottom does
 * nothing. When findViewById returns null, the update is skipped.
 */
package app.ui.handlers

import cn.allenex.flowtime.ui.activity.PremiumGoActivity
import cn.allenex.flowtime.ui.view.SmartScrollView
import cn.allenex.flowtime.ui.view.scrolllayout.ScrollLayout
import cn.allenex.flowtimezh.R

class PremiumGoScrollListener(private val activity: PremiumGoActivity) : SmartScrollView.ISmartScrollChangedListener {
    override fun onScrolledToBottom() {
    }

    override fun onScrolledToTop() {
        activity.findViewById<ScrollLayout>(R.id.scrollLayout)?.setIsChildListTop(true)
    }

    override fun onScrolledNotTop() {
        activity.findViewById<ScrollLayout>(R.id.scrollLayout)?.setIsChildListTop(false)
    }
}
