/*
 * Scrollable year picker: one TimeUnit per year from startYear to endYear sits in a horizontal
 * LinearLayout, each a 1/unitCount share of the ruler's width. getCurValue turns the scroll offset
 * into a fractional year and valueToScrollX turns a year back into an offset. While scrolling,
 * onScrollChanged blends the nearest year and its neighbour between textColor and inactiveColor.
 * On ACTION_UP an idle SmoothScroller is started on a worker thread, and message 17 reaching
 * SmoothHandler snaps the ruler to the rounded year.
 */
package cn.allenex.flowtime.ui.view.timeruler;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;


import java.util.Calendar;

import util.AppUtils;

/**
 * 时间标尺选择器
 */
public class TimeRuler extends HorizontalScrollView {
    public static final int ZERO_VALUE = 0;
    public int endYear = 2016; // 终止年份
    public int startYear = 1900; // 起始年份
    public int unitCount = 5; // 显示个数
    public String unitSuffix = ""; // 年月日后缀
    public int textColor = Color.BLACK; // 文本颜色
    public int inactiveColor = Color.LTGRAY; // 灰色

    public int durationMs = 100;
    public LinearLayout container;
    public LinearLayout.LayoutParams childParams;
    public SmoothScroller smoothScroller;
    public ArgbEvaluator colorEvaluator = new ArgbEvaluator();
    /**
     * Built by a field initialiser so it exists before the constructor passes it to
     * SmoothScroller; the no-argument Handler binds to the constructing thread's looper, where
     * handleMessage runs.
     */
    public SmoothHandler handler = new SmoothHandler();
    public OnTouchUpListener listener;

    public interface OnTouchUpListener {
        void onTouchUp();
    }

    public TimeRuler(Context context) {
        this(context, null);
    }

    public TimeRuler(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        endYear = getCurYear();
        TypedArray ta = context.obtainStyledAttributes(attrs, AppUtils.TimeRuler);
        endYear = ta.getInteger(1, endYear);
        startYear = ta.getInteger(2, startYear);
        textColor = ta.getColor(3, textColor);
        unitCount = ta.getInteger(0, unitCount);
        // getString returns null for an absent attribute, so the empty suffix is kept then.
        unitSuffix = ta.getString(4) == null ? unitSuffix
                : ta.getString(4);
        ta.recycle();

        smoothScroller = new SmoothScroller(handler, this, durationMs);

        childParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        childParams.gravity = Gravity.CENTER;
        container = new LinearLayout(context);
        container.setLayoutParams(childParams);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container);
        // 构建item
        for (int i = startYear; i <= endYear; i++) {
            // One item per year, both ends included, so child i holds year startYear + i, the
            // mapping setItemColor relies on.
            TimeUnit unit = new TimeUnit(context);
            unit.year = i;
            unit.suffix = unitSuffix;
            unit.invalidate();
            container.addView(unit);
        }
    }

    /**
     * Example: width 1000, unitCount 5 (unit 200), years 2000..2010, maxOffset 2200; scrollX 700
     * minus offset 100 gives 600, and 11 × 600 / 2200 + 2000 = 2003.0. Positions left of the
     * offset count as startYear.
     */
    private float getCurValue() {
        float value;

        // The container holds half the view width of padding on each side plus one unit per year,
        // so with no ruler padding this is years × unit (11 × 200 = 2200).
        int maxOffset = container.getWidth() - getWidth();
        int curOffset = getScrollX();

        int tmpOffset;

        if (curOffset > getOffset()) {
            tmpOffset = curOffset - getOffset();
        } else {
            tmpOffset = 0;
        }
        value = (endYear - startYear + 1) * tmpOffset * 1.0F / maxOffset + startYear;
        return value;
    }

    public int getValue() {
        return getRoundedValue();
    }

    private int getCurYear() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        return year;
    }

    private void setNextValue(int direction) {
        if (direction > 0) {
            int value = (int) Math.ceil(getCurValue());
            if (value > endYear) {
                value = endYear;
            } else if (value < startYear) {
                value = startYear;
            }
            setValueSmooth(value);
        } else {
            setValueSmooth(getFlooredValue());
        }
    }

    public void setValueTo(float value) {
        scrollTo(valueToScrollX(value), 0);
    }

    public void setValueSmooth(float value) {
        smoothScrollTo(valueToScrollX(value), 0);
    }

    /**
     * Inverse of getCurValue: (value − startYear + 1) × unit − offset equals (value − startYear) ×
     * unit + unit / 2; 2003 gives 4 × 2200 / 11 − 100 = 700. Out-of-range years map to 0.
     */
    public final int valueToScrollX(float value) {
        int result = 0;
        int valueInt = (int) value;
        if (valueInt > endYear || valueInt < startYear) {
            return result;
        }
        if (container != null) {
            int maxOffset = container.getWidth() - getWidth();
            result = (int) ((value - startYear + 1) * maxOffset * 1.0F / (endYear - startYear + 1)) - getOffset();
        }
        return result;
    }

    /**
     * 获取四舍五入后的值
     */
    public final int getRoundedValue() {
        int value;

        // The clamp is needed: at full scroll the example gives 11 × 2100 / 2200 + 2000 = 2010.5,
        // which rounds to 2011 and is pulled back to 2010.
        value = Math.round(getCurValue());

        if (value > endYear) {
            value = endYear;
        } else if (value < startYear) {
            value = startYear;
        }
        return value;
    }

    public final int getFlooredValue() {
        int value;
        value = (int) Math.floor(getCurValue());
        if (value > endYear) {
            value = endYear;
        } else if (value < startYear) {
            value = startYear;
        }
        return value;
    }

    /**
     * 设置文本颜色
     */
    public final void setItemColor(int year, int color) {
        if (container == null || year > endYear || year < startYear) {
            return;
        }
        ((TimeUnit)container.getChildAt(year - startYear)).setTextColor(color);
    }

    /**
     * 获取边界情况下的偏移量
     */
    private int getOffset() {
        // Needs at least one item. Width 1000, unitCount 5, line width 8: (1000 − 40) / 10 + 4 =
        // 100, half a unit, the scroll at which startYear is centred.
        int unitWidth = ((TimeUnit)container.getChildAt(0)).getScaleWidth();
        int offset = (getWidth() - unitWidth * unitCount) / (2 * unitCount) + unitWidth / 2;
        return offset;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getMeasuredWidth()
                / unitCount, ViewGroup.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < container.getChildCount(); i++) {
            container.getChildAt(i).setLayoutParams(params);
        }

        // Half-width padding on both sides lets the first and last years reach the centre; the
        // value mapping depends on it.
        int halfWidth = getMeasuredWidth() / 2;
        container.setPadding(getPaddingLeft() + halfWidth, getPaddingTop(), getPaddingRight()
                + halfWidth, getPaddingBottom());
    }

    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int value = getRoundedValue();// 四舍五入后的值
        int minorValue = getFlooredValue(); // 地板值

        int scrollX = getScrollX();

        // percent is 0 when the rounded year is centred and nears 0.5 halfway to a neighbour (100
        // / 200).
        int valueX = valueToScrollX(value);
        int distanceToValue = Math.abs(scrollX - valueX);
        int unitWidth = getWidth() / unitCount;
        float percent = distanceToValue * 1.0F / unitWidth;

        int color = (Integer) colorEvaluator.evaluate(percent, this.textColor, this.inactiveColor);
        int inactiveColor = (Integer) colorEvaluator.evaluate(1 - percent, this.textColor,
                this.inactiveColor);

        int next;
        // Round equal to floor means the fraction is below .5, so the neighbour being approached
        // is the next year; otherwise it is the previous one.
        if (value == minorValue) {
            next = value + 1;
            setItemColor(value, color);
            setItemColor(next, inactiveColor);
        } else {
            next = value - 1;
            setItemColor(next, inactiveColor);
            setItemColor(value, color);
        }

    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        // The idle flag is cleared before the thread starts, so another lift while it is false
        // starts no second thread; the event still reaches the scroll view for normal scrolling.
        if (MotionEvent.ACTION_UP == ev.getAction()) {
            if (smoothScroller.idle) {
                smoothScroller.idle = false;
                new Thread(smoothScroller).start();
            }
            if (listener != null) {
                listener.onTouchUp();
            }
        }
        return super.onTouchEvent(ev);
    }

    private class SmoothHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // SmoothScroller 发送的消息
                case 17: {
                    // Snaps to the nearest whole year; other codes are ignored.
                    setValueSmooth(getRoundedValue());
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }


}
