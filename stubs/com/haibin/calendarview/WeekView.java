// Stand-in for the haibin calendar view (not served here): a small own implementation that lays
// out a month or a week of days, draws them through the subclass hooks and reports selection.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

/** The seven days (Sunday first) of one week, in a single row. */
public abstract class WeekView extends BaseView {
    public WeekView(Context context) {
        super(context);
    }

    /** Draws the selection; returning true lets the scheme be drawn over it too. */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected);

    @Override
    int rows() {
        return 1;
    }

    @Override
    void drawCell(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        boolean schemeOverSelection = isSelected && onDrawSelected(canvas, calendar, x, hasScheme);
        if (hasScheme && (!isSelected || schemeOverSelection)) {
            onDrawScheme(canvas, calendar, x);
        }
        onDrawText(canvas, calendar, x, hasScheme, isSelected);
    }

    /** Shows the week that holds the given day. */
    void setWeek(int year, int month, int day) {
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, day);
        // Steps back to that week's Sunday (Wednesday: 1 - 4 = -3 days). Weeks here always start
        // on Sunday, while the library can start them on Monday or Saturday.
        first.add(java.util.Calendar.DAY_OF_MONTH, java.util.Calendar.SUNDAY - first.get(java.util.Calendar.DAY_OF_WEEK));
        setDays(first, 7, month);
    }
}
