// Stand-in for the maker's UI SDK (not available): a report card with the stress curve over time, filled
// below, and its average.
package cn.allenex.uicomponentsdk.report;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class ReportPressureChartCard extends ReportLineChartCard {
    public ReportPressureChartCard(Context context) {
        this(context, null);
    }

    public ReportPressureChartCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void rebuild() {
        applyStyle();
        showAverage();
        if (lineData == null) return;
        LineDataSet set = lineSet(lineData, lineColor, null);
        set.setDrawFilled(true);
        set.setFillColor((lineColor & 0x00FFFFFF) | 0x40000000);
        LineData data = new LineData(set);
        addAverageLine(data, lineData.size());
        setChartData(data);
        if (scrollToEnd) showWindow(pointCount);
    }
}
