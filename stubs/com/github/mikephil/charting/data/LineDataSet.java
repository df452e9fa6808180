// Stand-in for MPAndroidChart (not served here): a line through its entries, straight or smoothed,
// optionally filled below.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    public enum Mode { LINEAR, STEPPED, CUBIC_BEZIER, HORIZONTAL_BEZIER }

    /**
     * The width starts at 1 here, while MPAndroidChart's line sets start at 2.5.
     */
    private float mLineWidth = 1f;
    private Mode mMode = Mode.LINEAR;
    /**
     * Circles are off by default here and on in MPAndroidChart.
     */
    private boolean mDrawCircles = false;
    /**
     * The radius is 3 here, while MPAndroidChart's default is 8.
     */
    private float mCircleRadius = 3f;
    private boolean mDrawFilled = false;
    private int mFillColor = 0x408CEAFF;

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    @Override
    public float getLineWidth() {
        return mLineWidth;
    }

    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    public Mode getMode() {
        return mMode;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public boolean isDrawCirclesEnabled() {
        return mDrawCircles;
    }

    public void setDrawCircles(boolean enabled) {
        mDrawCircles = enabled;
    }

    public float getCircleRadius() {
        return mCircleRadius;
    }

    public boolean isDrawFilledEnabled() {
        return mDrawFilled;
    }

    public void setDrawFilled(boolean filled) {
        mDrawFilled = filled;
    }

    public int getFillColor() {
        return mFillColor;
    }

    public void setFillColor(int color) {
        mFillColor = color;
    }
}
