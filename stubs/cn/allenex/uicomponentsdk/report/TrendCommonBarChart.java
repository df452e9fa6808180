// Stand-in for the maker's UI SDK (not available): a trend of one value per day (or month) as bars,
// labelled by date, with a marker on a long press.
package cn.allenex.uicomponentsdk.report;

import chart.callbacks.BarChartGestureListener;
import chart.callbacks.BarChartSelectionListener;
import android.content.Context;
import android.util.AttributeSet;

import cn.allenex.uicomponentsdk.widget.ChartCardView;
import cn.allenex.uicomponentsdk.widget.CustomBarChart;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrendCommonBarChart extends ChartCardView {
    /** One bar: its value, its date ("yyyy-MM-dd" or "yyyy-MM") and its x label. */
    public static class Point implements Serializable {
        public float value;
        public String date = "";
        public String label = "";
    }

    public BarDataSet set = new BarDataSet(new ArrayList<>(), null);
    public ArrayList<Point> lineData = new ArrayList<>();
    public String cycle = "month";
    public boolean isFirstIn = true;
    public float downX;
    public float downY;
    public float moveX = -1f;
    public float moveY = -1f;
    private boolean dataTime;

    public TrendCommonBarChart(Context context) {
        this(context, null);
    }

    public TrendCommonBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        labelX(i -> i < lineData.size() ? lineData.get(i).label : "");
        // The SDK's own selection and gesture handling of this chart (chart.callbacks).
        chart.setOnChartValueSelectedListener(new BarChartSelectionListener(this));
        chart.setOnChartGestureListener(new BarChartGestureListener(this));
    }

    @Override
    protected BarLineChartBase<?> createChart(Context context) {
        return new CustomBarChart(context);
    }

    /** Whether the values are durations in minutes (the average is then whole minutes). */
    public boolean isDataTime() {
        return dataTime;
    }

    public void setMIsDataTime(boolean dataTime) {
        this.dataTime = dataTime;
        rebuild();
    }

    /** The points in date order and the cycle ("month" for days, else months). */
    public void setData(List<Point> points, String cycle) {
        lineData = points == null ? new ArrayList<>() : new ArrayList<>(points);
        this.cycle = cycle;
        rebuild();
    }

    @Override
    protected void rebuild() {
        applyStyle();
        List<BarEntry> entries = new ArrayList<>();
        float sum = 0f;
        int counted = 0;
        for (int i = 0; i < lineData.size(); i++) {
            Point p = lineData.get(i);
            entries.add(new BarEntry(i, p.value, p));
            if (p.value > 0) {
                sum += p.value;
                counted++;
            }
        }
        average = counted == 0 ? "" : formatValue(sum / counted, dataTime || sum / counted == Math.round(sum / counted));
        showAverage();
        set = new BarDataSet(entries, null);
        set.setColor(getMainColor());
        set.setHighLightColor(mHighlightLineColor);
        set.setDrawHorizontalHighlightIndicator(false);
        BarData data = new BarData(set);
        data.setBarWidth(0.5f);
        chart.getAxisLeft().setAxisMinimum(0f);
        setChartData(data);
        showWindow(7f);
    }
}
