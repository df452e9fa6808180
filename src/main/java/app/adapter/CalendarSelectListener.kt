/*
 * Forwards each date selection from a calendar view to the adapter's onDateSelected callback, if
 * set; out-of-range dates are ignored.
 */
package app.adapter

import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView

class CalendarSelectListener(val adapter: CalendarListAdapter) : CalendarView.OnCalendarSelectListener {
    override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
        adapter.onDateSelected?.invoke(calendar?.year, calendar?.month, calendar?.day)
    }

    override fun onCalendarOutOfRange(calendar: Calendar?) {
    }
}
