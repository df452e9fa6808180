// Stand-in for the haibin calendar view (not served here): a small own implementation that lays
// out a month or a week of days, draws them through the subclass hooks and reports selection.
package com.haibin.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import cn.allenex.flowtimezh.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows one month (or, with calendar_show_mode only_week_view, one week) drawn by the view classes
 * named in month_view / week_view; a tap selects a day and is reported to the listener.
 */
public class CalendarView extends FrameLayout {

    public interface OnCalendarSelectListener {
        /**
         * This stub never reports a day outside a range, because it has no date range and only
         * onCalendarSelect is called; the library calls onCalendarOutOfRange for a day beyond its
         * min or max date.
         */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    private final BaseView dayView;
    private final Map<String, Calendar> schemes = new HashMap<>();
    private OnCalendarSelectListener selectListener;
    private Calendar selected;
    private int showYear;
    private int showMonth;
    private int showDay;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CalendarView);
        String monthClass = a.getString(R.styleable.CalendarView_month_view);
        String weekClass = a.getString(R.styleable.CalendarView_week_view);
        boolean weekOnly = a.getInt(R.styleable.CalendarView_calendar_show_mode, 0) == 1;
        int itemHeight = a.getDimensionPixelSize(R.styleable.CalendarView_calendar_height, 0);
        a.recycle();
        BaseView view = weekOnly ? create(weekClass, context) : create(monthClass, context);
        dayView = view != null ? view : new DefaultMonthView(context);
        dayView.host = this;
        if (itemHeight > 0) {
            dayView.mItemHeight = itemHeight;
        }
        addView(dayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Calendar today = Calendar.of(java.util.Calendar.getInstance());
        scrollToCalendar(today.year, today.month, today.day);
    }

    private static BaseView create(String className, Context context) {
        if (className == null || className.isEmpty()) {
            return null;
        }
        try {
            return (BaseView) Class.forName(className).getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException | ClassCastException e) {
            // the default month view stands in for a day view class that cannot be made
            Log.w("CalendarView", "cannot create calendar day view " + className, e);
            return null;
        }
    }

    /** Shows the month (or week) holding the day; month is 1-based. */
    public void scrollToCalendar(int year, int month, int day) {
        showYear = year;
        showMonth = month;
        showDay = day;
        refresh();
    }

    private void refresh() {
        if (dayView instanceof MonthView) {
            ((MonthView) dayView).setMonth(showYear, showMonth);
        } else {
            ((WeekView) dayView).setWeek(showYear, showMonth, showDay);
        }
    }

    /** Marks days; the keys are the days' toString() (yyyyMMdd). */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        schemes.clear();
        if (schemeDates != null) {
            schemes.putAll(schemeDates);
        }
        refresh();
    }

    Calendar schemeOf(Calendar day) {
        return schemes.get(day.toString());
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public Calendar getSelectedCalendar() {
        return selected;
    }

    /**
     * Gives the year last passed to scrollToCalendar (today's at first). The library's getCurYear
     * always gives today's year.
     */
    public int getCurYear() {
        return showYear;
    }

    /**
     * Gives the month last passed to scrollToCalendar. The library's getCurMonth always gives
     * today's month.
     */
    public int getCurMonth() {
        return showMonth;
    }

    void onDayClicked(Calendar day) {
        selected = day;
        dayView.invalidate();
        if (selectListener != null) {
            selectListener.onCalendarSelect(day, true);
        }
    }

    /** Used when no month_view is named: the day number, a ring for marked days, a disc when selected. */
    static final class DefaultMonthView extends MonthView {
        DefaultMonthView(Context context) {
            super(context);
        }

        private float radius() {
            return Math.min(mItemWidth, mItemHeight) * 0.4f;
        }

        @Override
        protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
            canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, radius(), mSelectedPaint);
            return false;
        }

        @Override
        protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
            canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, radius(), mSchemePaint);
        }

        @Override
        protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
            canvas.drawText(String.valueOf(calendar.day), x + mItemWidth / 2f, y + mTextBaseLine,
                    isSelected ? mSelectTextPaint : calendar.isCurrentDay ? mCurDayTextPaint
                            : !calendar.isCurrentMonth ? mOtherMonthTextPaint
                            : hasScheme ? mSchemeTextPaint : mCurMonthTextPaint);
        }
    }
}
