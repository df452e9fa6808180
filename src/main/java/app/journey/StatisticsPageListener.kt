/*
 * Restyles the statistics header as the pager moves. During a swipe between the two tabs, the
 * titles trade size and weight. On selection, the calendar and edit controls appear only for the
 * journal page. It reads views through the fragment's requireView, so it must only fire while that
 * view exists.
 */
package app.journey

import android.graphics.Typeface
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import cn.allenex.flowtimezh.R

class StatisticsPageListener(
    private val statisticsFragment: StatisticsFragment
) : ViewPager.OnPageChangeListener {
    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
        val rootView = statisticsFragment.requireView()
        // Position stays 0 throughout any swipe between pages 0 and 1. Once the pager settles on
        // page 1, position is 1, so nothing here runs and the sizes stay as last set.
        if (position == 0) {
            // The sizes cross over linearly. At offset 0.25 the journal title is 18.25 and the
            // statistics title is 16.75; they reach 16 and 19 at offset 1.
            rootView
                .findViewById<TextView>(R.id.tv_title_journey)
                .setTextSize(19f - positionOffset * 3f)
            rootView
                .findViewById<TextView>(R.id.tv_title_statistics)
                .setTextSize(16f + positionOffset * 3f)
            // Bold moves from one title to the other at the halfway point; both titles stay white
            // in either branch.
            if (positionOffset < 0.5f) {
                rootView
                    .findViewById<TextView>(R.id.tv_title_journey)
                    .setTextColor(ContextCompat.getColor(statisticsFragment.requireActivity(), R.color.white))
                rootView
                    .findViewById<TextView>(R.id.tv_title_statistics)
                    .setTextColor(ContextCompat.getColor(statisticsFragment.requireActivity(), R.color.white))
                rootView
                    .findViewById<TextView>(R.id.tv_title_journey)
                    .setTypeface(null, Typeface.BOLD)
                rootView
                    .findViewById<TextView>(R.id.tv_title_statistics)
                    .setTypeface(null, Typeface.NORMAL)
            } else {
                rootView
                    .findViewById<TextView>(R.id.tv_title_journey)
                    .setTextColor(ContextCompat.getColor(statisticsFragment.requireActivity(), R.color.white))
                rootView
                    .findViewById<TextView>(R.id.tv_title_statistics)
                    .setTextColor(ContextCompat.getColor(statisticsFragment.requireActivity(), R.color.white))
                rootView
                    .findViewById<TextView>(R.id.tv_title_journey)
                    .setTypeface(null, Typeface.NORMAL)
                rootView
                    .findViewById<TextView>(R.id.tv_title_statistics)
                    .setTypeface(null, Typeface.BOLD)
            }
        }
    }

    override fun onPageSelected(position: Int) {
        val rootView = statisticsFragment.requireView()
        // Calendar and edit act only on the journal list, so they are hidden on the statistics
        // page.
        if (position == 0) {
            rootView
                .findViewById<RelativeLayout>(R.id.iv_calendar)
                .visibility = View.VISIBLE
            rootView
                .findViewById<TextView>(R.id.tv_edit)
                .visibility = View.VISIBLE
        } else {
            rootView
                .findViewById<RelativeLayout>(R.id.iv_calendar)
                .visibility = View.GONE
            rootView
                .findViewById<TextView>(R.id.tv_edit)
                .visibility = View.GONE
        }
    }
}
