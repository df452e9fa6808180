// Stand-in for MPAndroidChart (not served here): the base of charts with x and y axes.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void drawLineSet(Canvas canvas, LineDataSet set) {
        int n = set.getEntryCount();
        if (!set.isVisible() || n == 0) return;
        Path path = new Path();
        float prevX = 0f, prevY = 0f;
        for (int i = 0; i < n; i++) {
            Entry e = set.getEntryForIndex(i);
            float px = xToPixel(e.getX());
            float py = yToPixel(e.getY());
            if (i == 0) {
                path.moveTo(px, py);
            } else if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER || set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                // Both bezier modes share one curve with control points at the horizontal midpoint
                // in this stub, whereas the library computes CUBIC_BEZIER control points from
                // neighbouring entries and the set's cubic intensity.
                float mid = (prevX + px) / 2f;
                path.cubicTo(mid, prevY, mid, py, px, py);
            } else if (set.getMode() == LineDataSet.Mode.STEPPED) {
                path.lineTo(px, prevY);
                path.lineTo(px, py);
            } else {
                path.lineTo(px, py);
            }
            prevX = px;
            prevY = py;
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(path);
            // The fill always runs down to the content bottom here, while the library asks the
            // set's fill formatter where the fill line lies.
            fill.lineTo(prevX, mViewPortHandler.contentBottom());
            fill.lineTo(xToPixel(set.getEntryForIndex(0).getX()), mViewPortHandler.contentBottom());
            fill.close();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getFillColor());
            canvas.drawPath(fill, mPaint);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(set.getColor());
        mPaint.setStrokeWidth(set.getLineWidth() * mDensity);
        canvas.drawPath(path, mPaint);
        if (set.isDrawCirclesEnabled()) {
            mPaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < n; i++) {
                Entry e = set.getEntryForIndex(i);
                canvas.drawCircle(xToPixel(e.getX()), yToPixel(e.getY()), set.getCircleRadius() * mDensity, mPaint);
            }
        }
    }

    protected void drawBarSet(Canvas canvas, BarDataSet set, float barWidth) {
        if (!set.isVisible()) return;
        mPaint.setStyle(Paint.Style.FILL);
        float zero = yToPixel(Math.max(0f, mAxisLeft.getAxisMinimum()));
        for (int i = 0; i < set.getEntryCount(); i++) {
            BarEntry e = set.getEntryForIndex(i);
            float left = xToPixel(e.getX() - barWidth / 2f);
            float right = xToPixel(e.getX() + barWidth / 2f);
            float top = yToPixel(e.getY());
            mPaint.setColor(set.getColor(i));
            canvas.drawRect(left, Math.min(top, zero), right, Math.max(top, zero), mPaint);
            if (set.isDrawValuesEnabled()) {
                mTextPaint.setColor(set.getColor(i));
                mTextPaint.setTextSize(10f * mDensity);
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                float v = e.getY();
                // Value labels here take the bar colour, a fixed 10dp size and their own number
                // format; the library uses the set's value text colour, text size and value
                // formatter.
                String label = v == Math.round(v) ? String.valueOf(Math.round(v)) : String.format(java.util.Locale.US, "%.1f", v);
                canvas.drawText(label, (left + right) / 2f, Math.min(top, zero) - 3f * mDensity, mTextPaint);
            }
        }
    }

    protected void drawCandleSet(Canvas canvas, CandleDataSet set, float bodyWidth) {
        if (!set.isVisible()) return;
        for (int i = 0; i < set.getEntryCount(); i++) {
            CandleEntry e = set.getEntryForIndex(i);
            float cx = xToPixel(e.getX());
            mPaint.setColor(set.getColor(i));
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(set.getShadowWidth() * mDensity);
            canvas.drawLine(cx, yToPixel(e.getHigh()), cx, yToPixel(e.getLow()), mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            float open = yToPixel(e.getOpen());
            float close = yToPixel(e.getClose());
            canvas.drawRect(xToPixel(e.getX() - bodyWidth / 2f), Math.min(open, close),
                    xToPixel(e.getX() + bodyWidth / 2f), Math.max(Math.max(open, close), Math.min(open, close) + 1f), mPaint);
        }
    }
}
