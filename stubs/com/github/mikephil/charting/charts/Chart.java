// Stand-in for MPAndroidChart (not served here): the base of every chart: data, axes, the
// visible window, touch gestures, highlighting and the marker, drawn on a Canvas.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends ViewGroup {
    protected T mData;
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final XAxis mXAxis = new XAxis();
    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected final List<Highlight> mIndicesToHighlight = new ArrayList<>();
    protected IMarker mMarker;
    private OnChartValueSelectedListener mSelectionListener;
    private OnChartGestureListener mGestureListener;
    private boolean mTouchEnabled = true;
    private boolean mDragEnabled = true;
    private boolean mHighlightPerDragEnabled = true;
    private boolean mHighlightPerTapEnabled = true;
    private float mVisibleXRangeMaximum = Float.NaN;
    private static final String NO_DATA_TEXT = "No chart data available.";
    private ChartTouchListener.ChartGesture mLastGesture = ChartTouchListener.ChartGesture.NONE;
    private float mLastTouchX;
    private final GestureDetector mGestureDetector;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float mDensity;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        mDensity = context.getResources().getDisplayMetrics().density;
        // The right axis starts disabled in this stub, unlike the library, where a chart with axes
        // shows its right axis until it is turned off.
        mAxisRight.setEnabled(false);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                mLastGesture = ChartTouchListener.ChartGesture.SINGLE_TAP;
                if (mGestureListener != null) mGestureListener.onChartSingleTapped(e);
                if (mHighlightPerTapEnabled) {
                    Highlight h = getHighlightByTouchPoint(e.getX(), e.getY());
                    if (h == null || (!mIndicesToHighlight.isEmpty() && h.equalTo(mIndicesToHighlight.get(0)))) {
                        highlightValue(null, true);
                    } else {
                        highlightValue(h, true);
                    }
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap is only reported here; the library also zooms in on a double tap
                // when double-tap zoom is on, which it is by default.
                mLastGesture = ChartTouchListener.ChartGesture.DOUBLE_TAP;
                if (mGestureListener != null) mGestureListener.onChartDoubleTapped(e);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                mLastGesture = ChartTouchListener.ChartGesture.LONG_PRESS;
                if (mGestureListener != null) mGestureListener.onChartLongPressed(e);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling is only reported here, with no drag deceleration afterwards as the
                // library does by default.
                mLastGesture = ChartTouchListener.ChartGesture.FLING;
                if (mGestureListener != null) mGestureListener.onChartFling(e1, e2, velocityX, velocityY);
                return true;
            }
        });
    }

    // ---- data ----

    public void setData(T data) {
        mData = data;
        mIndicesToHighlight.clear();
        notifyDataSetChanged();
    }

    public T getData() {
        return mData;
    }

    public void notifyDataSetChanged() {
        applyVisibleRange();
        invalidate();
    }

    public boolean isEmpty() {
        return mData == null || mData.getEntryCount() <= 0;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    // ---- visible window ----

    /** Shows at most this many x units at once; the rest is reached by dragging. */
    public void setVisibleXRangeMaximum(float range) {
        mVisibleXRangeMaximum = range;
        applyVisibleRange();
    }

    private void applyVisibleRange() {
        if (mData == null || Float.isNaN(mVisibleXRangeMaximum) || mVisibleXRangeMaximum <= 0f) return;
        calcAxes();
        float total = mXAxis.getAxisMaximum() - mXAxis.getAxisMinimum();
        // This sets the x scale itself and is applied again from notifyDataSetChanged and
        // onSizeChanged; the library instead sets a minimum x scale from the data present when the
        // method is called.
        mViewPortHandler.setScaleX(total / mVisibleXRangeMaximum);
    }

    /** Scrolls so that the given x is at the left edge. */
    public void moveViewToX(float xValue) {
        android.graphics.Matrix m = new android.graphics.Matrix(mViewPortHandler.getMatrixTouch());
        float[] v = new float[9];
        m.getValues(v);
        calcAxes();
        float range = mXAxis.getAxisMaximum() - mXAxis.getAxisMinimum();
        v[android.graphics.Matrix.MTRANS_X] = -(xValue - mXAxis.getAxisMinimum()) / range
                * mViewPortHandler.contentWidth() * v[android.graphics.Matrix.MSCALE_X];
        m.setValues(v);
        mViewPortHandler.refresh(m, this, true);
    }

    // ---- touch ----

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return mDragEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public boolean isHighlightPerDragEnabled() {
        return mHighlightPerDragEnabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDragEnabled = enabled;
    }

    public boolean isHighlightPerTapEnabled() {
        return mHighlightPerTapEnabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTapEnabled = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        mGestureListener = listener;
    }

    /** Keeps parents (scroll views, pagers) from taking over the current touch. */
    public void disableScroll() {
        ViewParent parent = getParent();
        if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
    }

    public void enableScroll() {
        ViewParent parent = getParent();
        if (parent != null) parent.requestDisallowInterceptTouchEvent(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) return false;
        // Only taps, double taps, long presses, flings and one-finger horizontal drags are handled
        // here; the library's touch listener also supports pinch and axis zooming.
        mGestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchX = event.getX();
                mLastGesture = ChartTouchListener.ChartGesture.NONE;
                if (mGestureListener != null) mGestureListener.onChartGestureStart(event, mLastGesture);
                break;
            case MotionEvent.ACTION_MOVE:
                float dX = event.getX() - mLastTouchX;
                mLastTouchX = event.getX();
                if (mDragEnabled) {
                    if (mViewPortHandler.getScaleX() > 1f) disableScroll();
                    mLastGesture = ChartTouchListener.ChartGesture.DRAG;
                    android.graphics.Matrix m = new android.graphics.Matrix(mViewPortHandler.getMatrixTouch());
                    m.postTranslate(dX, 0f);
                    mViewPortHandler.refresh(m, this, true);
                    if (mGestureListener != null) mGestureListener.onChartTranslate(event, dX, 0f);
                } else if (mHighlightPerDragEnabled) {
                    disableScroll();
                    mLastGesture = ChartTouchListener.ChartGesture.DRAG;
                    Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
                    if (h != null && (mIndicesToHighlight.isEmpty() || !h.equalTo(mIndicesToHighlight.get(0)))) {
                        highlightValue(h, true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                enableScroll();
                if (mGestureListener != null) mGestureListener.onChartGestureEnd(event, mLastGesture);
                break;
            default:
                break;
        }
        return true;
    }

    // ---- highlight ----

    /** Highlights the entry of h (null clears); calls the selection listener if asked. */
    public void highlightValue(Highlight h, boolean callListener) {
        Entry e = null;
        if (h != null && mData != null) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(h.getDataSetIndex());
            if (set != null) {
                int index = set.getEntryIndex(h.getX());
                if (index >= 0) {
                    e = set.getEntryForIndex(index);
                    h.setDataIndex(index);
                }
            }
        }
        mIndicesToHighlight.clear();
        if (e != null) mIndicesToHighlight.add(h);
        if (callListener && mSelectionListener != null) {
            if (e == null) mSelectionListener.onNothingSelected();
            else mSelectionListener.onValueSelected(e, h);
        }
        invalidate();
    }

    /** The entry nearest to the touched x (ties broken by the nearest y on screen). */
    public Highlight getHighlightByTouchPoint(float x, float y) {
        // The nearest entry is returned however far away the touch is, whereas the library returns
        // null beyond its maximum highlight distance.
        if (mData == null) return null;
        calcAxes();
        float xValue = pixelToX(x);
        Highlight best = null;
        float bestDx = Float.MAX_VALUE;
        float bestDy = Float.MAX_VALUE;
        List<? extends IDataSet<? extends Entry>> sets = mData.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            IDataSet<? extends Entry> set = sets.get(i);
            if (!set.isVisible() || !set.isHighlightEnabled() || set.getEntryCount() == 0) continue;
            Entry e = set.getEntryForIndex(set.getEntryIndex(xValue));
            float dx = Math.abs(e.getX() - xValue);
            float dy = Math.abs(yToPixel(e.getY()) - y);
            if (dx < bestDx || (dx == bestDx && dy < bestDy)) {
                bestDx = dx;
                bestDy = dy;
                best = new Highlight(e.getX(), e.getY(), i);
            }
        }
        return best;
    }

    // ---- markers ----

    public void setMarker(IMarker marker) {
        mMarker = marker;
        if (marker instanceof MarkerView) ((MarkerView) marker).setChartView(this);
    }

    // ---- value <-> pixel ----

    protected void calcAxes() {
        if (mData == null) return;
        // Every data set is measured into both y axes and plotted through the left axis only in
        // this stub; the library sizes each y axis from the sets that depend on it.
        float xMin = mData.getXMin() - xSpace();
        float xMax = mData.getXMax() + xSpace();
        mXAxis.calculate(xMin, xMax);
        float yMin = mData.getYMin();
        float yMax = mData.getYMax();
        // Only 10% headroom is added above the data here, while the library's y axes add 10% both
        // above and below by default.
        float space = (yMax - yMin) * 0.1f;
        mAxisLeft.calculate(yMin, yMax + space);
        mAxisRight.calculate(yMin, yMax + space);
    }

    /** Room left on both x ends (half a bar for bar-like charts). */
    protected float xSpace() {
        return 0f;
    }

    public float xToPixel(float x) {
        float range = mXAxis.getAxisMaximum() - mXAxis.getAxisMinimum();
        return mViewPortHandler.contentLeft() + mViewPortHandler.getTransX()
                + (x - mXAxis.getAxisMinimum()) / range * mViewPortHandler.contentWidth() * mViewPortHandler.getScaleX();
    }

    public float pixelToX(float px) {
        float range = mXAxis.getAxisMaximum() - mXAxis.getAxisMinimum();
        return mXAxis.getAxisMinimum() + (px - mViewPortHandler.contentLeft() - mViewPortHandler.getTransX())
                / (mViewPortHandler.contentWidth() * mViewPortHandler.getScaleX()) * range;
    }

    public float yToPixel(float y) {
        float range = mAxisLeft.getAxisMaximum() - mAxisLeft.getAxisMinimum();
        return mViewPortHandler.contentBottom()
                - (y - mAxisLeft.getAxisMinimum()) / range * mViewPortHandler.contentHeight();
    }

    // ---- drawing ----

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // no child views; everything is drawn in onDraw
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyVisibleRange();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isEmpty()) {
            mTextPaint.setColor(Color.GRAY);
            mTextPaint.setTextSize(12f * mDensity);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(NO_DATA_TEXT, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            return;
        }
        // No description label and no legend are drawn in this stub, though the library draws both
        // by default.
        calcAxes();
        calcContent();
        drawAxes(canvas);
        int save = canvas.save();
        RectF content = mViewPortHandler.getContentRect();
        canvas.clipRect(content.left, 0f, content.right, getHeight());
        drawData(canvas);
        drawHighlights(canvas);
        drawIcons(canvas);
        canvas.restoreToCount(save);
        drawMarkers(canvas);
    }

    private void calcContent() {
        mTextPaint.setTextSize(mAxisLeft.getTextSize() * mDensity);
        float left = 0f;
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled()) {
            float w = 0f;
            for (int i = 0; i < mAxisLeft.mEntryCount; i++) w = Math.max(w, mTextPaint.measureText(mAxisLeft.getFormattedLabel(i)));
            left += w + 4f * mDensity;
        }
        float right = 0f;
        if (mAxisRight.isEnabled() && mAxisRight.isDrawLabelsEnabled()) {
            float w = 0f;
            for (int i = 0; i < mAxisRight.mEntryCount; i++) w = Math.max(w, mTextPaint.measureText(mAxisRight.getFormattedLabel(i)));
            right += w + 4f * mDensity;
        }
        mTextPaint.setTextSize(mXAxis.getTextSize() * mDensity);
        float labelHeight = mTextPaint.getFontSpacing() + 4f * mDensity;
        boolean xLabels = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled();
        boolean top = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
        float topOffset = (xLabels && top ? labelHeight : labelHeight / 2f);
        float bottomOffset = (xLabels && !top ? labelHeight : 0f);
        mViewPortHandler.setContent(left, topOffset, getWidth() - right, getHeight() - bottomOffset);
    }

    protected void drawAxes(Canvas canvas) {
        RectF content = mViewPortHandler.getContentRect();
        mPaint.setStyle(Paint.Style.STROKE);
        YAxis y = mAxisLeft;
        if (y.isEnabled()) {
            mTextPaint.setTextSize(y.getTextSize() * mDensity);
            mTextPaint.setColor(y.getTextColor());
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            for (int i = 0; i < y.mEntryCount; i++) {
                float py = yToPixel(y.mEntries[i]);
                if (y.isDrawGridLinesEnabled()) {
                    mPaint.setColor(y.getGridColor());
                    mPaint.setStrokeWidth(1f);
                    canvas.drawLine(content.left, py, content.right, py, mPaint);
                }
                if (y.isDrawLabelsEnabled()) {
                    canvas.drawText(y.getFormattedLabel(i), content.left - 2f * mDensity, py + mTextPaint.getTextSize() / 3f, mTextPaint);
                }
            }
            if (y.isDrawAxisLineEnabled()) {
                mPaint.setColor(y.getAxisLineColor());
                canvas.drawLine(content.left, content.top, content.left, content.bottom, mPaint);
            }
        }
        YAxis r = mAxisRight;
        if (r.isEnabled() && r.isDrawLabelsEnabled()) {
            mTextPaint.setTextSize(r.getTextSize() * mDensity);
            mTextPaint.setColor(r.getTextColor());
            mTextPaint.setTextAlign(Paint.Align.LEFT);
            for (int i = 0; i < r.mEntryCount; i++) {
                float py = yToPixel(r.mEntries[i]);
                canvas.drawText(r.getFormattedLabel(i), content.right + 2f * mDensity, py + mTextPaint.getTextSize() / 3f, mTextPaint);
            }
        }
        XAxis x = mXAxis;
        if (x.isEnabled()) {
            mTextPaint.setTextSize(x.getTextSize() * mDensity);
            mTextPaint.setColor(x.getTextColor());
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            // ticks every step of the axis, also those scrolled into view
            float step = x.mEntryCount > 1 ? x.mEntries[1] - x.mEntries[0] : 0f;
            float first = x.mEntryCount > 0 ? x.mEntries[0] : 0f;
            float last = x.mEntryCount > 0 ? x.mEntries[x.mEntryCount - 1] : 0f;
            boolean top = x.getPosition() == XAxis.XAxisPosition.TOP;
            float labelY = top ? content.top - 4f * mDensity : content.bottom + mTextPaint.getFontSpacing();
            int count = step > 0f ? (int) ((last - first) / step + 1.5f) : x.mEntryCount;
            for (int i = 0; i < count; i++) {
                float value = step > 0f ? first + step * i : first;
                float px = xToPixel(value);
                if (px < content.left - 1f || px > content.right + 1f) continue;
                if (x.isDrawGridLinesEnabled()) {
                    mPaint.setColor(x.getGridColor());
                    mPaint.setStrokeWidth(1f);
                    canvas.drawLine(px, content.top, px, content.bottom, mPaint);
                }
                if (x.isDrawLabelsEnabled()) {
                    canvas.drawText(x.getValueFormatter().getAxisLabel(value, x), px, labelY, mTextPaint);
                }
            }
            if (x.isDrawAxisLineEnabled()) {
                mPaint.setColor(x.getAxisLineColor());
                mPaint.setStrokeWidth(1f);
                float ay = top ? content.top : content.bottom;
                canvas.drawLine(content.left, ay, content.right, ay, mPaint);
            }
        }
    }

    /** Draws the data sets inside the content area. */
    protected abstract void drawData(Canvas canvas);

    protected void drawHighlights(Canvas canvas) {
        RectF content = mViewPortHandler.getContentRect();
        for (Highlight h : mIndicesToHighlight) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(h.getDataSetIndex());
            if (set == null || h.getDataIndex() < 0 || h.getDataIndex() >= set.getEntryCount()) continue;
            Entry e = set.getEntryForIndex(h.getDataIndex());
            float px = xToPixel(e.getX());
            float py = yToPixel(e.getY());
            h.setDraw(px, py);
            if (!(set instanceof DataSet)) continue;
            DataSet<?> ds = (DataSet<?>) set;
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(ds.getHighLightColor());
            mPaint.setStrokeWidth(ds.getHighlightLineWidth() * mDensity);
            if (ds.isVerticalHighlightIndicatorEnabled()) canvas.drawLine(px, content.top, px, content.bottom, mPaint);
            if (ds.isHorizontalHighlightIndicatorEnabled()) canvas.drawLine(content.left, py, content.right, py, mPaint);
        }
    }

    protected void drawIcons(Canvas canvas) {
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            if (!set.isVisible() || !set.isDrawIconsEnabled()) continue;
            MPPointF offset = set.getIconsOffset();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                Drawable icon = e.getIcon();
                if (icon == null) continue;
                int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : (int) (8 * mDensity);
                int hgt = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : (int) (8 * mDensity);
                int cx = (int) (xToPixel(e.getX()) + offset.x * mDensity);
                int cy = (int) (yToPixel(e.getY()) + offset.y * mDensity);
                icon.setBounds(cx - w / 2, cy - hgt / 2, cx + w / 2, cy + hgt / 2);
                icon.draw(canvas);
            }
        }
    }

    protected void drawMarkers(Canvas canvas) {
        if (mMarker == null) return;
        for (Highlight h : mIndicesToHighlight) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(h.getDataSetIndex());
            if (set == null || h.getDataIndex() < 0 || h.getDataIndex() >= set.getEntryCount()) continue;
            Entry e = set.getEntryForIndex(h.getDataIndex());
            float px = xToPixel(e.getX());
            float py = yToPixel(e.getY());
            if (px < mViewPortHandler.contentLeft() - 1f || px > mViewPortHandler.contentRight() + 1f) continue;
            mMarker.refreshContent(e, h);
            mMarker.draw(canvas, px, py);
        }
    }
}
