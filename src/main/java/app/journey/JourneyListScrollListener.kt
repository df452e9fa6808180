/*
 * Reacts to scrolling of the journey list. It enables pull-to-refresh only while the first row
 * sits exactly at the top, shows a reset button once the list is past row 1, and moves the week
 * scroller's selected date to match the first visible row. Row 0 is treated as a header, and row n
 * maps to todayLessons[n - 1]. lastPosition holds the previous first visible position between
 * callbacks, so the date is only pushed when that position changes.
 */
package app.journey

import android.view.View
import android.widget.ImageButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.allenex.flowtime.ui.view.WeekScrollerNewLayout
import cn.allenex.flowtimezh.R
import kotlin.jvm.internal.Ref

class JourneyListScrollListener(
    val fragment: JourneyListFragment,
    val lastPosition: Ref.IntRef,
) : View.OnScrollChangeListener {
    override fun onScrollChange(v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        val lm = fragment.requireView().findViewById<RecyclerView>(R.id.rv_journey_list).layoutManager as LinearLayoutManager
        val firstPosition = lm.findFirstVisibleItemPosition()
        val firstView = lm.findViewByPosition(firstPosition)
        val offset = firstView?.top
        // offset is null when the first row has no laid-out view, and refresh stays disabled in
        // that case.
        fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.srl_list).isEnabled = firstPosition == 0 && offset != null && offset == 0
        val currentView = lm.findViewByPosition(firstPosition)
        val height = currentView?.height
        val top = currentView?.top
        if (firstPosition > 1) {
            fragment.requireView().findViewById<ImageButton>(R.id.btn_reset_list).visibility = View.VISIBLE
        } else {
            fragment.requireView().findViewById<ImageButton>(R.id.btn_reset_list).visibility = View.GONE
        }
        if (firstPosition == 0) {
            fragment.requireView().findViewById<WeekScrollerNewLayout>(R.id.week_scroller)?.setSelectDate()
        } else if (firstPosition != lastPosition.element) {
            val data = fragment.todayLessons!![firstPosition - 1]
            val startTime = data.localStartTime?.split(" ")?.get(0) ?: ""
            fragment.requireView().findViewById<WeekScrollerNewLayout>(R.id.week_scroller)?.setSelectDate(startTime)
        }
        // The position is stored after every callback, including callbacks where it did not
        // change.
        lastPosition.element = firstPosition
    }
}
