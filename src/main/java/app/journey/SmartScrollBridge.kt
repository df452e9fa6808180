/*
 * Maps SmartScrollView callbacks to the fragment's listener. Reaching the top reports true,
 * leaving the top reports false, and reaching the bottom is ignored. If the listener is null,
 * events are dropped.
 */
package app.journey

import cn.allenex.flowtime.ui.fragment.MeditationFragment
import cn.allenex.flowtime.ui.view.SmartScrollView

/**
 * Forwards scroll-to-top changes of a [SmartScrollView] to the fragment's listener.
 */
internal class SmartScrollBridge(
    private val fragment: MeditationFragment,
) : SmartScrollView.ISmartScrollChangedListener {
    override fun onScrolledToBottom() {}
    override fun onScrolledToTop() {
        fragment.listener?.onStateChange(true)
    }
    override fun onScrolledNotTop() {
        fragment.listener?.onStateChange(false)
    }
}
