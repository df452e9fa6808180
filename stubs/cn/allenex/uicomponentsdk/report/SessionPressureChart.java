// Stand-in for the maker's UI SDK (not available): one session's stress curve over time, filled below,
// with its average.
package cn.allenex.uicomponentsdk.report;

import chart.callbacks.SessionChartLayoutListener;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import cn.allenex.uicomponentsdk.widget.ChartCardView;
import cn.allenex.uicomponentsdk.widget.CustomLineChart;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class SessionPressureChart extends ChartCardView {
    public List<Double> lineData;
    public double dataAverage;
    public int bgLineColor = Color.parseColor("#E9EBF1");
    public int fillStartGradientColor = Color.parseColor("#66FF6682");
    public int fillEndGradientColor = Color.parseColor("#00FF6682");
    private String startTime;

    public SessionPressureChart(Context context) {
        this(context, null);
    }

    public SessionPressureChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        useTimeAxis();
        // Keeps the newest data in view after each layout (chart.callbacks).
        getViewTreeObserver().addOnGlobalLayoutListener(new SessionChartLayoutListener(this, 0));
    }

    public static void handleGlobalLayout(SessionPressureChart chart) {
        chart.onGlobalLayoutDone();
    }

    @Override
    protected BarLineChartBase<?> createChart(Context context) {
        return new CustomLineChart(context);
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setData(List<Double> data, double average) {
        lineData = data;
        dataAverage = average;
        this.average = formatValue(average, true);
        rebuild();
    }

    @Override
    protected void rebuild() {
        applyStyle();
        showAverage();
        if (lineData == null) return;
        LineDataSet set = lineSet(lineData, getMainColor(), null);
        set.setDrawFilled(true);
        set.setFillColor(fillStartGradientColor);
        chart.getAxisLeft().setAxisMinimum(0f);
        chart.getAxisLeft().setAxisMaximum(100f);
        setChartData(new LineData(set));
    }
}
