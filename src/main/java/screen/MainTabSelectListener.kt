/*
 * Closes MainActivity's calendar sheet whenever the user picks a different tab. Reselecting the
 * current tab does nothing, so the sheet stays as it is.
 */
package screen

import cn.allenex.flowtime.ui.activity.MainActivity
import com.flyco.tablayout.listener.OnTabSelectListener

/** The tab bar switches the fragments itself; a tab change also closes the calendar sheet. */
class MainTabSelectListener(private val activity: MainActivity) : OnTabSelectListener {
    override fun onTabSelect(position: Int) {
        activity.hideCalendarSheet()
    }

    override fun onTabReselect(position: Int) {}
}
