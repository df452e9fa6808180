// Stand-in for the haibin calendar view (not served here): a small own implementation that lays
// out a month or a week of days, draws them through the subclass hooks and reports selection.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

/** The weeks of one month (Sunday first), with the neighbouring months' days in the first and last row. */
public abstract class MonthView extends BaseView {
    public MonthView(Context context) {
        super(context);
    }

    /** Draws the selection; returning true lets the scheme be drawn over it too. */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    @Override
    int rows() {
        return Math.max(1, mItems.size() / 7);
    }

    @Override
    void drawCell(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        boolean schemeOverSelection = isSelected && onDrawSelected(canvas, calendar, x, y, hasScheme);
        if (hasScheme && (!isSelected || schemeOverSelection)) {
            onDrawScheme(canvas, calendar, x, y);
        }
        onDrawText(canvas, calendar, x, y, hasScheme, isSelected);
    }

    void setMonth(int year, int month) {
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        int lead = first.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
        // Rounds to whole weeks, so a month takes 4 to 6 rows (28 days from Sunday: 28 cells; 31
        // days from Saturday: 6 + 31 → 42). The library's default mode always shows six.
        int cells = (int) Math.ceil((lead + first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH)) / 7.0) * 7;
        first.add(java.util.Calendar.DAY_OF_MONTH, -lead);
        setDays(first, cells, month);
    }
}
