// Stand-in for the haibin calendar view (not served here): a small own implementation that lays
// out a month or a week of days, draws them through the subclass hooks and reports selection.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** A grid of day cells, seven per row; subclasses draw each cell through the hooks. */
public abstract class BaseView extends View {
    protected final Paint mCurMonthTextPaint = textPaint(0xFF333333);
    protected final Paint mOtherMonthTextPaint = textPaint(0xFFBBBBBB);
    protected final Paint mCurDayTextPaint = textPaint(0xFFE84B3C);
    protected final Paint mSelectTextPaint = textPaint(Color.WHITE);
    protected final Paint mSchemeTextPaint = textPaint(0xFF333333);
    protected final Paint mSchemePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int mItemWidth;
    protected int mItemHeight;
    protected float mTextBaseLine;
    protected List<Calendar> mItems = new ArrayList<>();
    CalendarView host;
    private boolean hooked;

    public BaseView(Context context) {
        super(context);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        for (Paint p : new Paint[]{mCurMonthTextPaint, mOtherMonthTextPaint, mCurDayTextPaint, mSelectTextPaint, mSchemeTextPaint}) {
            p.setTextSize(textSize);
        }
        mSchemePaint.setColor(0xFF4B5DCC);
        mSchemePaint.setStyle(Paint.Style.STROKE);
        mSchemePaint.setStrokeWidth(3);
        mSelectedPaint.setColor(0xFF4B5DCC);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
    }

    private static Paint textPaint(int color) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        p.setTextAlign(Paint.Align.CENTER);
        return p;
    }

    /** Called once sizes are known, before the first cell is drawn. */
    protected void onPreviewHook() {
    }

    /** Called before each cell is drawn, with its top-left corner. */
    protected void onLoopStart(int x, int y) {
    }

    /** Called when the view leaves its window. */
    protected void onDestroy() {
    }

    abstract int rows();

    abstract void drawCell(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(rows() * mItemHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mItemWidth = w / 7;
        Paint.FontMetrics fm = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - (fm.ascent + fm.descent) / 2f;
        hooked = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mItemWidth == 0 || mItems.isEmpty()) {
            return;
        }
        // This stub calls onPreviewHook only once after each size change, unlike the haibin month
        // view, which calls it at the start of every draw.
        if (!hooked) {
            hooked = true;
            onPreviewHook();
        }
        Calendar selected = host != null ? host.getSelectedCalendar() : null;
        for (int i = 0; i < mItems.size(); i++) {
            Calendar c = mItems.get(i);
            int x = (i % 7) * mItemWidth;
            int y = (i / 7) * mItemHeight;
            onLoopStart(x, y);
            if (c.hasScheme() && c.schemeColor != 0) {
                mSchemePaint.setColor(c.schemeColor);
            }
            drawCell(canvas, c, x, y, c.hasScheme(), c.equals(selected));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && mItemWidth > 0) {
            int index = (int) (event.getY() / mItemHeight) * 7 + Math.min(6, (int) (event.getX() / mItemWidth));
            if (index >= 0 && index < mItems.size()) {
                performClick();
                if (host != null) {
                    host.onDayClicked(mItems.get(index));
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onDestroy();
    }

    /** Fills the grid with count days starting at first, marking today and the shown month. */
    void setDays(java.util.Calendar first, int count, int shownMonth) {
        List<Calendar> days = new ArrayList<>();
        Calendar today = Calendar.of(java.util.Calendar.getInstance());
        java.util.Calendar c = (java.util.Calendar) first.clone();
        for (int i = 0; i < count; i++) {
            Calendar day = Calendar.of(c);
            day.isCurrentMonth = shownMonth == 0 || day.month == shownMonth;
            day.isCurrentDay = day.equals(today);
            Calendar marked = host != null ? host.schemeOf(day) : null;
            if (marked != null) {
                day.scheme = marked.scheme;
                day.schemeColor = marked.schemeColor;
            }
            days.add(day);
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        mItems = days;
        requestLayout();
        invalidate();
    }
}
