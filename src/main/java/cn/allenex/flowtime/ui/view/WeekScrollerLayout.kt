/*
 * A pager of weeks built from lesson start times, with one WeekDayAdapter page for each distinct
 * week found, plus the current week at the front if no lesson falls in it. When a day is tapped on
 * any page, the selection is cleared on every page, the tapped day is selected, and the change is
 * passed to the registered listener. setSelectDate selects a given day wherever it appears and
 * scrolls to that page. setData must run first, because both the listener wiring and setSelectDate
 * work on the page list it builds.
 */
package cn.allenex.flowtime.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import cn.allenex.flowtime.mvp.model.UserLessonEntity
import app.journey.WeekDayAdapter
import app.bootstrap.DateFormatUtils

class WeekScrollerLayout : NonSwipeableViewPager {
    /**
     * Rebuilt on each setData call; the adapter gets a copy of it, not this list itself.
     */
    var mFragmentList: ArrayList<WeekDayAdapter> = ArrayList()
    private var mOnDaySelectListener: ((date: String, position: Int) -> Unit)? = null
    var mAdapter: WeekPageAdapter? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    // Groups the lessons into weeks; the current week is put first when no lesson falls in it
    fun initWeekItemList(sourceData: List<UserLessonEntity?>): MutableList<WeekItem> {
        val list = mutableListOf<WeekItem>()
        var tagsList = mutableListOf<String>()

        var hasContainToday = false
        // Keeps only the date part before "T" of the ISO timestamp, which is the form compared
        // with lesson dates and week lists below.
        val todayDate = DateFormatUtils.getCurrentIsoTime().split("T")[0]
        val todayYear: String? = todayDate.split("-")[0]
        val todayMonth: String? = todayDate.split("-")[1]

        var tagDay: String? = null
        sourceData.forEach {
            val item = it?.localStartTime
            // The tag is the text before the first space of localStartTime. Null lessons, null
            // times and dates already in the previous accepted lesson's week are skipped. Only
            // that one week is checked, not every week seen so far.
            val tag = item?.split(" ")?.get(0)
            if (tag == null ||
                tag in tagsList
            ) {
                return@forEach
            }
            var dateYear: String? = tag.split("-")[0]
            if (dateYear == null) {
                dateYear = todayYear
            }
            var dateMonth: String? = tag.split("-")[1]
            if (dateMonth == null) {
                dateMonth = todayMonth
            }
            // The first entry of the returned week list is used as the key for the week.
            tagsList = DateFormatUtils.getWeekDates(tag).toMutableList()
            if (tagsList.contains(todayDate)) {
                hasContainToday = true
            }
            val tagDate = tagsList[0]
            // A new WeekItem is added only when the week key differs from the previous lesson's
            // week, so consecutive lessons in the same week share one item.
            if (tagDay == null || tagDate != tagDay) {
                val weakItem = WeekItem()
                weakItem.dateList = tagsList
                weakItem.firstDate = tagDate
                weakItem.currentYear = dateYear
                weakItem.currentMonth = dateMonth
                list.add(weakItem)
            }
            tagDay = tagDate
        }
        // If no lesson week contains today (including when there are no lessons), today's week
        // goes to index 0. For example, lessons in two earlier weeks give [today's week, week A,
        // week B].
        if (list.isNullOrEmpty() || !hasContainToday) {
            val todayDateList = DateFormatUtils.getWeekDates(todayDate)
            val itemToday = WeekItem()
            itemToday.dateList = todayDateList
            itemToday.firstDate = DateFormatUtils.getWeekDates(todayDate)[0]
            itemToday.currentYear = todayYear
            itemToday.currentMonth = todayMonth
            if (!hasContainToday) {
                list.add(0, itemToday)
            }
        }
        return list
    }

    fun setData(fragmentManager: FragmentManager, data: List<UserLessonEntity?>) {
        val weekItemList = initWeekItemList(data)
        mFragmentList.clear()
        for (item in weekItemList) {
            var weekFragment = WeekDayAdapter()
            weekFragment.selectedWeek = item
            // Every page gets the full non-null lesson list, not only the lessons of its own week.
            weekFragment.lessons = data.filterNotNull()
            // Clears the selection on all pages first, so only one day across the pager stays
            // selected, then selects the tapped day on the page that fired.
            weekFragment.onDaySelected = { date, position ->
                for (fragment in mFragmentList) {
                    fragment.clearSelection()
                }
                weekFragment.selectDay(position)
                mOnDaySelectListener?.invoke(date, position)
            }
            mFragmentList.add(weekFragment)
        }
        // Keeps every page alive, so the selection state held by off-screen pages is not lost.
        offscreenPageLimit = mFragmentList.size
        // 1: only the current fragment is resumed
        mAdapter = WeekPageAdapter(
            fragmentManager,
            1
        )
        mAdapter?.setData(mFragmentList.toList())
        adapter = mAdapter
        // Opens on the last page. When today's week was put at the front, this is the last lesson
        // week, not today's.
        currentItem = mFragmentList.size - 1
        isEnabled = false
    }

    /**
     * With a null date, each page looks for its own today. Every page that contains the date
     * selects it and scrolls there, so the last matching page is where the pager stops; selections
     * on other pages are not cleared.
     */
    fun setSelectDate(date: String? = null) {
        for (key in mFragmentList.toList().indices) {
            val fragment = mFragmentList.toList()[key]
            val currentDate = date ?: fragment.today
            var isContain = false
            for (day in fragment.weekDays.indices) {
                val item = fragment.weekDays[day]
                if (item == currentDate) {
                    fragment.selectDay(day)
                    isContain = true
                    break
                }
            }
            if (isContain) {
                setCurrentItem(key, true)
            }
        }
    }

    /**
     * Only one listener is kept, and a new call replaces the previous one.
     */
    fun addOnDaySelectListener(listener: (date: String, position: Int) -> Unit) {
        mOnDaySelectListener = listener
    }


    /**
     * Returns the pre-built fragment instances and does not create new ones; the data is swapped
     * only through setData.
     */
    class WeekPageAdapter(fragmentManager: FragmentManager, i: Int) :
        FragmentStatePagerAdapter(fragmentManager, i) {
        var fragmentList: List<Fragment> = ArrayList()
        override fun getCount(): Int {
            return fragmentList.size
        }

        override fun getItem(position: Int): Fragment {
            return fragmentList[position]
        }

        fun setData(data: List<Fragment>) {
            fragmentList = data
        }

    }

    class DateItem {
        var date: String? = null
        var coherenceGoal = 0
        var meditationGoal = 0
        var coherenceTime = 0
        var meditationTime = 0
        var hasRecord: Boolean = false
    }

    /**
     * Built in initWeekItemList: dateList is the week's dates, firstDate is its first entry, and
     * year and month come from the lesson date or from today.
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

}
