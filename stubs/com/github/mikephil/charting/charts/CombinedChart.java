// Stand-in for MPAndroidChart (not served here): bars, candles and lines in one chart.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class CombinedChart extends BarLineChartBase<CombinedData> {
    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CombinedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected float xSpace() {
        return mData != null && (mData.getBarData() != null || mData.getCandleData() != null) ? 0.5f : 0f;
    }

    @Override
    protected void drawData(Canvas canvas) {
        if (mData.getBarData() != null) {
            for (BarDataSet set : mData.getBarData().getDataSets()) drawBarSet(canvas, set, mData.getBarData().getBarWidth());
        }
        if (mData.getCandleData() != null) {
            // Candle bodies here are a fixed 0.6 x units wide and drawn before the lines; the
            // library sizes them from the set's bar space and by default draws candles after
            // lines.
            for (CandleDataSet set : mData.getCandleData().getDataSets()) drawCandleSet(canvas, set, 0.6f);
        }
        if (mData.getLineData() != null) {
            for (ILineDataSet set : mData.getLineData().getDataSets()) {
                if (set instanceof LineDataSet) drawLineSet(canvas, (LineDataSet) set);
            }
        }
    }
}
