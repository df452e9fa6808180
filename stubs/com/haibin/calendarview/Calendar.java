// Stand-in for the haibin calendar view (not served here): a small own implementation that lays
// out a month or a week of days, draws them through the subclass hooks and reports selection.
package com.haibin.calendarview;

import java.io.Serializable;

/** One day: month is 1-based; scheme is an optional marker text with its colour. */
public class Calendar implements Serializable {
    public int year;
    public int month;
    public int day;
    /** 0 = Sunday .. 6 = Saturday. */
    public int week;
    public boolean isCurrentMonth;
    public boolean isCurrentDay;
    public String scheme;
    public int schemeColor;

    public boolean hasScheme() {
        return scheme != null;
    }

    /** Local midnight of this day. */
    public long getTimeInMillis() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return c.getTimeInMillis();
    }

    static Calendar of(java.util.Calendar c) {
        Calendar day = new Calendar();
        day.year = c.get(java.util.Calendar.YEAR);
        day.month = c.get(java.util.Calendar.MONTH) + 1;
        day.day = c.get(java.util.Calendar.DAY_OF_MONTH);
        day.week = c.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        return day;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Calendar && ((Calendar) o).year == year && ((Calendar) o).month == month
                && ((Calendar) o).day == day;
    }

    @Override
    public int hashCode() {
        return (year * 100 + month) * 100 + day;
    }

    /** yyyyMMdd, the key of the scheme map. */
    @Override
    public String toString() {
        return year + (month < 10 ? "0" : "") + month + (day < 10 ? "0" : "") + day;
    }
}
