// Stand-in for the maker's UI SDK (not available): the SDK's bar chart, an MPAndroidChart
// BarChart with the SDK's look (no description, no right axis, light grid).
package cn.allenex.uicomponentsdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.BarChart;

public class CustomBarChart extends BarChart {
    public CustomBarChart(Context context) {
        this(context, null);
    }

    public CustomBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        getAxisRight().setEnabled(false);
        getXAxis().setDrawGridLines(false);
        getAxisLeft().setGridColor(Color.parseColor("#E9EBF1"));
        getAxisLeft().setDrawAxisLine(false);
        setHighlightPerDragEnabled(false);
    }
}
