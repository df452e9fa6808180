// Stand-in for MPAndroidChart (not served here): candles (a high-low shadow and an open-close
// body) for its entries.
package com.github.mikephil.charting.data;

import java.util.List;

public class CandleDataSet extends DataSet<CandleEntry> {
    /**
     * The shadow width starts at 1 here, while MPAndroidChart's CandleDataSet starts at 3.
     */
    private float mShadowWidth = 1f;

    public CandleDataSet(List<CandleEntry> values, String label) {
        super(values, label);
    }

    public float getShadowWidth() {
        return mShadowWidth;
    }

    public void setShadowWidth(float width) {
        mShadowWidth = width;
    }

    @Override
    protected float entryLow(CandleEntry e) {
        return e.getLow();
    }

    @Override
    protected float entryHigh(CandleEntry e) {
        return e.getHigh();
    }
}
