// Stand-in for the maker's UI SDK (not available): the SDK's line chart, an MPAndroidChart
// LineChart with the SDK's look (no description, no right axis, light grid).
package cn.allenex.uicomponentsdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;

public class CustomLineChart extends LineChart {
    public CustomLineChart(Context context) {
        this(context, null);
    }

    public CustomLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        getAxisRight().setEnabled(false);
        getXAxis().setDrawGridLines(false);
        getAxisLeft().setGridColor(Color.parseColor("#E9EBF1"));
        getAxisLeft().setDrawAxisLine(false);
        setHighlightPerDragEnabled(false);
    }
}
