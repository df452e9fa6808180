// Stand-in for the maker's UI SDK (not available): the SDK's combined chart, an MPAndroidChart
// CombinedChart with the SDK's look (no description, no right axis, light grid).
package cn.allenex.uicomponentsdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.CombinedChart;

public class CustomCombinedChart extends CombinedChart {
    public CustomCombinedChart(Context context) {
        this(context, null);
    }

    public CustomCombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        getAxisRight().setEnabled(false);
        getXAxis().setDrawGridLines(false);
        getAxisLeft().setGridColor(Color.parseColor("#E9EBF1"));
        getAxisLeft().setDrawAxisLine(false);
        setHighlightPerDragEnabled(false);
    }
}
