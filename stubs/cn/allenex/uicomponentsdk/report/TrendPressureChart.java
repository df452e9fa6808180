// Stand-in for the maker's UI SDK (not available): the stress trend: one average per day (or month) as
// a filled line, labelled by date.
package cn.allenex.uicomponentsdk.report;

import chart.callbacks.HrChartLayoutListener;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import cn.allenex.uicomponentsdk.widget.ChartCardView;
import cn.allenex.uicomponentsdk.widget.CustomLineChart;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrendPressureChart extends ChartCardView {
    /** One point: its value, its date and its x label. */
    public static class Point implements Serializable {
        public float value;
        public String date = "";
        public String label = "";
    }

    public ArrayList<Point> lineData = new ArrayList<>();
    public String cycle = "month";
    public int fillGradientStartColor = Color.parseColor("#66FF6682");
    public int fillGradientEndColor = Color.parseColor("#00FF6682");

    public TrendPressureChart(Context context) {
        this(context, null);
    }

    public TrendPressureChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        labelX(i -> i < lineData.size() ? lineData.get(i).label : "");
        // Keeps the newest data in view after each layout (chart.callbacks).
        getViewTreeObserver().addOnGlobalLayoutListener(new HrChartLayoutListener(this, 1));
    }

    public static void handleGlobalLayout(TrendPressureChart chart) {
        chart.onGlobalLayoutDone();
    }

    @Override
    protected BarLineChartBase<?> createChart(Context context) {
        return new CustomLineChart(context);
    }

    public void setData(List<Point> points, String cycle) {
        lineData = points == null ? new ArrayList<>() : new ArrayList<>(points);
        this.cycle = cycle;
        rebuild();
    }

    @Override
    protected void rebuild() {
        applyStyle();
        List<Entry> entries = new ArrayList<>();
        float sum = 0f;
        for (int i = 0; i < lineData.size(); i++) {
            entries.add(new Entry(i, lineData.get(i).value, lineData.get(i)));
            sum += lineData.get(i).value;
        }
        average = lineData.isEmpty() ? "" : formatValue(sum / lineData.size(), true);
        showAverage();
        LineDataSet set = new LineDataSet(entries, null);
        set.setColor(getMainColor());
        set.setLineWidth(lineWidth);
        set.setDrawCircles(true);
        set.setDrawFilled(true);
        set.setFillColor(fillGradientStartColor);
        set.setHighLightColor(mHighlightLineColor);
        set.setDrawHorizontalHighlightIndicator(false);
        chart.getAxisLeft().setAxisMinimum(0f);
        chart.getAxisLeft().setAxisMaximum(100f);
        setChartData(new LineData(set));
        showWindow(7f);
    }
}
