// Stand-in for MPAndroidChart (not served here): bars for its entries.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {
    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
    }

    /**
     * Here a bar's y range always includes 0, while MPAndroidChart's BarDataSet uses y alone.
     */
    @Override
    protected float entryLow(BarEntry e) {
        return Math.min(0f, e.getY());
    }

    @Override
    protected float entryHigh(BarEntry e) {
        return Math.max(0f, e.getY());
    }
}
