/*
 * Binds each month entry of a list to a calendar view. The entry's marked days become scheme dates
 * in a fixed colour, and the view scrolls to the first of that month. A header shows the month as
 * text, and taps on dates are forwarded through onDateSelected via a CalendarSelectListener.
 */
package app.adapter

import android.graphics.Color
import cn.allenex.flowtime.mvp.model.CalendarListEntity
import cn.allenex.flowtimezh.R
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import ui.adapter.ItemAdapter
import ui.adapter.ItemHolder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

/**
 * Calendar List adapter
 */
class CalendarListAdapter(list: List<CalendarListEntity>?) : ItemAdapter(R.layout.item_calendar_list, list) {
    /**
     * Set by the adapter's owner; it receives nulls when the library passes no calendar.
     */
    var onDateSelected: ((year: Int?, month: Int?, day: Int?) -> Unit)? = null
    override fun convert(helper: ItemHolder?, item: Any?) {
        item as CalendarListEntity
        val calendarView = helper?.getView<CalendarView>(R.id.calendarView)
        val year = item.year
        val month = item.month
        if (item.schemeDays!=null){
            val map = HashMap<String, Calendar>()
            // Each map key is the string form of a Calendar built with the same values as its
            // entry, so repeated days collapse into one mark.
            for (day in item.schemeDays) {
                map[getSchemeCalendar(
                        year,
                        month,
                        day,
                        Color.parseColor("#4B5DCC"),
                        "").toString()] = getSchemeCalendar(
                        year,
                        month,
                        day,
                        Color.parseColor("#4B5DCC"),
                        "")
            }
            calendarView?.setSchemeDate(map)
        }
        calendarView?.scrollToCalendar(item.year,item.month,1)
        helper?.setText(R.id.tv_current_month,
                SimpleDateFormat("MMM yyyy").format(Date().apply {
                    // java.util.Date counts years from 1900 and months from 0, so year 2024 and
                    // month 3 become 124 and 2, printed as the abbreviated month name and 2024;
                    // years before 1900 are clamped to 0.
                    this.year = if (year - 1900<0) 0 else year - 1900
                    this.month = month - 1
                }))
        calendarView?.setOnCalendarSelectListener(CalendarSelectListener(this))
    }

    private fun getSchemeCalendar(year: Int, month: Int, day: Int, color: Int, text: String): Calendar {
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        calendar.schemeColor = color
        calendar.scheme = text
        return calendar
    }
}
