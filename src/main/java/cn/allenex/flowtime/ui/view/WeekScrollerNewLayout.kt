/*
 * Shows calendar weeks as pages of a pager that cannot be swiped, built from usage records.
 * initWeekItemList groups record start dates into weeks, and setData turns each week into a
 * WeekScrollerFragment whose day-click callback clears every page before selecting the day and
 * notifying the outside listener. setSelectDate moves the pager to the page holding a date and
 * selects that day there. It reads mFragmentList, so it has an effect only after setData has
 * filled that list.
 */
package cn.allenex.flowtime.ui.view

import android.content.Context
import android.util.AttributeSet

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import cn.allenex.flowtime.database.model.UsageRecordModel

import app.journey.WeekScrollerFragment
import app.bootstrap.DateFormatUtils

class WeekScrollerNewLayout(context: Context, attrs: AttributeSet? = null) :
    NonSwipeableViewPager(context, attrs) {
    /**
     * Receives the selected date and its index within the week. Only one listener is kept, so a
     * later call replaces the earlier one.
     */
    private var mOnDaySelectListener: ((String, Int) -> Unit)? = null
    fun addOnDaySelectListener(listener: (String, Int) -> Unit) {
        this.mOnDaySelectListener = listener
    }
    var mAdapter: WeekPageAdapter? = null
    var mFragmentList = ArrayList<WeekScrollerFragment>()

    /**
     * Only the most recently built week is compared, so records from one week must be next to each
     * other in sourceData. Otherwise that week is added again.
     */
    fun initWeekItemList(sourceData: List<UsageRecordModel>): List<WeekItem> {
        val result = ArrayList<WeekItem>()
        // Assumes an ISO date-time, so the text before "T" is a year-month-day date and split("-")
        // yields year at index 0 and month at index 1.
        val today =
            DateFormatUtils.getCurrentIsoDateTime().split("T")[0]
        val defaultYear = today.split("-")[0]
        val defaultMonth = today.split("-")[1]
        var firstDate: String? = null
        var currentYear: String
        var currentMonth: String
        var containTodayWeek = false
        var weekDates = listOf<String>()
        for (item in sourceData) {
            //取记录开始时间的日期部分，已在上一周内的日期跳过
            val date = item.localStartTime.split(" ")[0] ?: continue
            // weekDates still holds the previous record's week here, so a date inside it is
            // skipped without calling getWeekDates again.
            if (weekDates.contains(date)) {
                continue
            }
            // Year and month come from the first record seen in the week, not from its first date,
            // so a week that spans two months takes that record's month.
            currentYear = date.split("-")[0] ?: defaultYear
            currentMonth = date.split("-")[1] ?: defaultMonth
            weekDates = DateFormatUtils.getWeekDates(date)
            if (weekDates.contains(today)) {
                containTodayWeek = true
            }
            val wfd = weekDates[0]
            // The week's first date identifies it, so a different date that maps to the same week
            // does not add a second item.
            if (firstDate != null && wfd == firstDate) {
                continue
            }
            firstDate = wfd
            val weekItem =
                WeekItem()
            weekItem.dateList = weekDates
            weekItem.firstDate = firstDate
            weekItem.currentYear = currentYear
            weekItem.currentMonth = currentMonth
            result.add(weekItem)
        }
        //如果此时result为空或者不包含当前today的那一周，那么就需要new一个
        if (result.isEmpty() || containTodayWeek.not()) {
            val dateList = DateFormatUtils.getWeekDates(today)
            val weekItem = WeekItem().apply {
                this.dateList = dateList
                this.firstDate = DateFormatUtils.getWeekDates(today)[0]
                this.currentYear = defaultYear
                this.currentMonth = defaultMonth
            }
            if (!containTodayWeek){
                result.add(0, weekItem)
            }
        }
        return result
    }


    constructor(context: Context) : this(context, null)

    /**
     * Rebuilds every page from data. Page 0, the newest week, is shown first, and swiping is disabled, so
     * pages change only through setSelectDate.
     */
    fun setData(fragmentManager: FragmentManager, data: List<UsageRecordModel>) {
        val initData = initWeekItemList(data)
        mFragmentList.clear()
        initData.forEach { item ->
            val fragment = WeekScrollerFragment()
            fragment.setData(item, data)
            // The callback captures its own fragment, so selecting a day on one page clears the
            // selection on every other page.
            fragment.dateSelectListener = { date, position ->
                mFragmentList.forEach { it.clearSelection() }
                fragment.selectDay(position)
                mOnDaySelectListener?.invoke(date, position)
            }
            mFragmentList.add(fragment)
        }
        // Setting the limit to the page count stops the ViewPager from destroying distant pages.
        offscreenPageLimit = mFragmentList.size
        // Behaviour 1 is BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT of FragmentStatePagerAdapter.
        mAdapter = WeekPageAdapter(fragmentManager, 1)
        // toList hands the adapter a copy, so clearing mFragmentList in a later setData does not
        // change the pages already attached.
        mAdapter?.setData(mFragmentList.toList())
        adapter = mAdapter
        currentItem = 0
        isEnabled = false
    }

    /**
     * With null, each page looks for its own today. The loop does not stop at the first match, so
     * every page holding the date selects it and the pager scrolls to the last such page.
     */
    fun setSelectDate(date: String? = null) {
        for (index in mFragmentList.toList().indices) {
            val item = mFragmentList.toList()[index]
            val selectDate = date ?: item.today
            for (dateIndex in item.weekDays.indices) {
                val itemDate = item.weekDays[dateIndex]
                if (itemDate == selectDate) {
                    item.selectDay(dateIndex)
                    setCurrentItem(index, true)
                    break
                }
            }

        }
    }


    class WeekPageAdapter(fragmentManager: FragmentManager, behavior: Int) : FragmentStatePagerAdapter(fragmentManager, behavior) {
        /**
         * setData replaces this list but does not call notifyDataSetChanged, so it has to run
         * before the adapter is attached, as WeekNewLayout.setData does.
         */
        var fragmentList: List<Fragment> = ArrayList()


        override fun getCount(): Int {
            return fragmentList.size
        }

        override fun getItem(position: Int): Fragment {
            return fragmentList[position]
        }

        fun setData(data: List<Fragment>) {
            this.fragmentList = data
        }
    }


    /**
     * dateList is the week returned by getWeekDates, firstDate is its element 0 and serves as the
     * week's identity, and year and month are the text parts of a record date.
     */
    class WeekItem {
        var dateList: List<String>? = null
        var firstDate: String? = null
        var currentYear: String? = null
        var currentMonth: String? = null

        override fun toString(): String {
            return "WeekItem(dateList=$dateList, firstDate=$firstDate, currentYear=$currentYear, currentMonth=$currentMonth)"
        }
    }

    class DateItem {
        var date: String? = null
        var hasRecord: Boolean = false
        var meditationTime: Int = 0
        var meditationGoal: Int = 0
        var coherenceTime: Int = 0
        var coherenceGoal: Int = 0
    }
}
