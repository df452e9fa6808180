// Stand-in for the maker's UI SDK (not available): one session's curve (heart rate, HRV, attention, ...)
// over time, with its average and, for coherence, the coherent stretches in a second colour.
package cn.allenex.uicomponentsdk.report;

import chart.callbacks.CommonChartGestureListener;
import chart.callbacks.CommonChartValueListener;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import cn.allenex.uicomponentsdk.widget.ChartCardView;
import cn.allenex.uicomponentsdk.widget.CustomLineChart;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;

public class SessionCommonChart extends ChartCardView {
    public LineDataSet lineDataSet;
    public List<Double> lineData;
    public double lineDataAverage;
    /** The coherence flag (1 = coherent) of each point, or null. */
    public List<Double> secondLineData;
    public int bgLineColor = Color.parseColor("#E9EBF1");
    public String titleDescription;
    public int dataTotalTime;
    public int lineFlagTotalTime;
    private String startTime;
    private boolean dataAverageInt = true;

    public SessionCommonChart(Context context) {
        this(context, null);
    }

    public SessionCommonChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        useTimeAxis();
        // The SDK's own gesture handling of this chart (chart.callbacks).
        chart.setOnChartGestureListener(new CommonChartGestureListener(this));
        chart.setOnChartValueSelectedListener(new CommonChartValueListener(this));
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

    public boolean isDataAverageInt() {
        return dataAverageInt;
    }

    public void setDataAverageInt(boolean asInt) {
        dataAverageInt = asInt;
        average = headline();
        showAverage();
    }

    /**
     * The curve, its average (null: computed from the curve), for coherence the 0/1 flag of each
     * point (flagged points are also drawn in secondLineColor) and the duration in minutes. The
     * headline is the average, for coherence (flags given) the coherent minutes handed in.
     */
    public void setData(List<Double> data, Double average, List<Double> flags, Integer durationMinutes) {
        lineData = data;
        double sum = 0;
        if (data != null) for (Double d : data) sum += d;
        lineDataAverage = average != null ? average : data == null || data.isEmpty() ? 0 : sum / data.size();
        secondLineData = flags == null ? null : new ArrayList<>(flags);
        dataTotalTime = durationMinutes == null ? 0 : durationMinutes;
        this.average = headline();
        lineFlagTotalTime = 0;
        if (flags != null) for (Double f : flags) if (f != null && f > 0) lineFlagTotalTime++;
        rebuild();
    }

    private String headline() {
        if (lineData == null) return "";
        return secondLineData != null ? String.valueOf(dataTotalTime) : formatValue(lineDataAverage, dataAverageInt);
    }

    @Override
    protected void rebuild() {
        applyStyle();
        showAverage();
        if (lineData == null) return;
        lineDataSet = lineSet(lineData, getMainColor(), null);
        LineData data = new LineData(lineDataSet);
        if (secondLineData != null) {
            LineDataSet flagged = lineSet(new ArrayList<Double>(), secondLineColor, null);
            for (int i = 0; i < secondLineData.size() && i < lineData.size(); i++) {
                Double flag = secondLineData.get(i);
                if (flag != null && flag > 0) flagged.getValues().add(new Entry(i, lineData.get(i).floatValue()));
            }
            flagged.setMode(LineDataSet.Mode.LINEAR);
            data.addDataSet(flagged);
        }
        setChartData(data);
    }
}
