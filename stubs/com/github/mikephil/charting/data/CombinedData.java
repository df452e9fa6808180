// Stand-in for MPAndroidChart (not served here): line, bar and candle data drawn in one chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public class CombinedData extends ChartData<IDataSet<? extends Entry>> {
    private LineData mLineData;
    private BarData mBarData;
    private CandleData mCandleData;

    public CombinedData() {
        super(new ArrayList<>());
    }

    public void setData(LineData data) {
        mLineData = data;
        rebuild();
    }

    public void setData(BarData data) {
        mBarData = data;
        rebuild();
    }

    public void setData(CandleData data) {
        mCandleData = data;
        rebuild();
    }

    public LineData getLineData() {
        return mLineData;
    }

    public BarData getBarData() {
        return mBarData;
    }

    public CandleData getCandleData() {
        return mCandleData;
    }

    /** The joined data sets: bars, then candles, then lines (the drawing order). */
    private void rebuild() {
        // Here data set indices run bars, candles, then lines. MPAndroidChart's CombinedData lists
        // line sets first, then bar, scatter, candle and bubble.
        List<IDataSet<? extends Entry>> all = new ArrayList<>();
        if (mBarData != null) all.addAll(mBarData.getDataSets());
        if (mCandleData != null) all.addAll(mCandleData.getDataSets());
        if (mLineData != null) all.addAll(mLineData.getDataSets());
        mDataSets = all;
    }
}
