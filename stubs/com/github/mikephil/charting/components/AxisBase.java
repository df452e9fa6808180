// Stand-in for MPAndroidChart (not served here): an axis: its range, its tick values (mEntries),
// their labels and the look of grid lines and labels.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase {
    public float[] mEntries = new float[0];
    public int mEntryCount;
    public float mAxisMinimum;
    public float mAxisMaximum;
    private boolean mCustomMin;
    private boolean mCustomMax;
    /**
     * Fixed at six with no setter here, whereas the library's label count defaults to six but can
     * be changed.
     */
    private final int mLabelCount = 6;
    private float mGranularity = 0f;
    private ValueFormatter mFormatter;
    private boolean mEnabled = true;
    private boolean mDrawGridLines = true;
    private boolean mDrawAxisLine = true;
    private boolean mDrawLabels = true;
    private int mGridColor = Color.GRAY;
    private int mAxisLineColor = Color.GRAY;
    private int mTextColor = Color.BLACK;
    private float mTextSize = 10f;

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return mDrawLabels;
    }

    public int getGridColor() {
        return mGridColor;
    }

    public void setGridColor(int color) {
        mGridColor = color;
    }

    public int getAxisLineColor() {
        return mAxisLineColor;
    }

    public void setAxisLineColor(int color) {
        mAxisLineColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    /** Text size in dp. */
    public float getTextSize() {
        return mTextSize;
    }

    public void setTextSize(float size) {
        mTextSize = size;
    }

    public void setGranularity(float granularity) {
        mGranularity = granularity;
    }

    public void setAxisMinimum(float min) {
        mCustomMin = true;
        mAxisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        mCustomMax = true;
        mAxisMaximum = max;
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        if (mFormatter == null) {
            mFormatter = new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    return value == (int) value ? String.valueOf((int) value) : String.format("%.1f", value);
                }
            };
        }
        return mFormatter;
    }

    public String getFormattedLabel(int index) {
        return index < 0 || index >= mEntryCount ? "" : getValueFormatter().getAxisLabel(mEntries[index], this);
    }

    /** Sets the range from the data (unless fixed by the caller) and computes the tick values. */
    public void calculate(float dataMin, float dataMax) {
        if (!mCustomMin) mAxisMinimum = dataMin;
        if (!mCustomMax) mAxisMaximum = dataMax;
        // An empty or inverted range only gets one unit added at the top here, while the library
        // widens a zero range by one unit on each side.
        if (mAxisMaximum <= mAxisMinimum) mAxisMaximum = mAxisMinimum + 1f;
        float range = mAxisMaximum - mAxisMinimum;
        // Without granularity the ticks here split the range into five equal steps starting at the
        // minimum, whereas the library rounds the interval to a tidy number and uses granularity
        // only as its lower bound.
        if (mGranularity <= 0f) {
            mEntryCount = mLabelCount;
            float step = range / (mLabelCount - 1);
            mEntries = new float[mEntryCount];
            for (int i = 0; i < mEntryCount; i++) mEntries[i] = mAxisMinimum + step * i;
        } else {
            float step = mGranularity;
            while (range / step > mLabelCount) step += mGranularity;
            float first = (float) Math.ceil(mAxisMinimum / step) * step;
            int n = 0;
            for (float v = first; v <= mAxisMaximum + step * 1e-3f; v += step) n++;
            mEntryCount = n;
            mEntries = new float[n];
            for (int i = 0; i < n; i++) mEntries[i] = first + step * i;
        }
    }
}
