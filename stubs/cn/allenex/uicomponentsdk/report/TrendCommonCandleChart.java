// Stand-in for the maker's UI SDK (not available): a trend of daily (or monthly) ranges: a candle from
// the minimum to the maximum and the average as a line, labelled by date.
package cn.allenex.uicomponentsdk.report;

import chart.callbacks.SessionChartLayoutListener;
import chart.callbacks.CandleChartGestureListener;
import chart.callbacks.CandleChartSelectionListener;
import android.content.Context;
import android.util.AttributeSet;

import cn.allenex.uicomponentsdk.widget.ChartCardView;
import cn.allenex.uicomponentsdk.widget.CustomCombinedChart;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrendCommonCandleChart extends ChartCardView {
    /** One day (or month): its range, its average, its date and its x label. */
    public static class Point implements Serializable {
        public float max;
        public float min;
        public float average;
        public String date = "";
        public String label = "";
    }

    /** The candles (min to max). */
    public CandleDataSet set1 = new CandleDataSet(new ArrayList<>(), null);
    /** The averages. */
    public LineDataSet set2 = new LineDataSet(new ArrayList<>(), null);
    public ArrayList<Point> lineData = new ArrayList<>();
    public String cycle = "month";
    public boolean isFirstIn = true;
    public float downX;
    public float downY;
    public float moveX = -1f;
    public float moveY = -1f;

    public TrendCommonCandleChart(Context context) {
        this(context, null);
    }

    public TrendCommonCandleChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        labelX(i -> i < lineData.size() ? lineData.get(i).label : "");
        // The SDK's own selection and gesture handling of this chart (chart.callbacks).
        chart.setOnChartValueSelectedListener(new CandleChartSelectionListener(this));
        chart.setOnChartGestureListener(new CandleChartGestureListener(this));
        // Keeps the newest data in view after each layout (chart.callbacks).
        getViewTreeObserver().addOnGlobalLayoutListener(new SessionChartLayoutListener(this, 1));
    }

    public static void handleGlobalLayout(TrendCommonCandleChart chart) {
        chart.onGlobalLayoutDone();
    }

    @Override
    protected BarLineChartBase<?> createChart(Context context) {
        return new CustomCombinedChart(context);
    }

    public void setData(List<Point> points, String cycle) {
        lineData = points == null ? new ArrayList<>() : new ArrayList<>(points);
        this.cycle = cycle;
        rebuild();
    }

    @Override
    protected void rebuild() {
        applyStyle();
        List<CandleEntry> candles = new ArrayList<>();
        List<Entry> averages = new ArrayList<>();
        float sum = 0f;
        for (int i = 0; i < lineData.size(); i++) {
            Point p = lineData.get(i);
            candles.add(new CandleEntry(i, p.max, p.min, p.max, p.min, p));
            averages.add(new Entry(i, p.average, p));
            sum += p.average;
        }
        average = lineData.isEmpty() ? "" : formatValue(sum / lineData.size(), true);
        showAverage();
        set1 = new CandleDataSet(candles, null);
        set1.setColor(getMainColor());
        set1.setShadowWidth(4f);
        set1.setHighLightColor(mHighlightLineColor);
        set1.setDrawHorizontalHighlightIndicator(false);
        set2 = new LineDataSet(averages, null);
        set2.setColor(averageLineColor);
        set2.setLineWidth(lineWidth);
        set2.setDrawCircles(true);
        set2.setHighLightColor(mHighlightLineColor);
        set2.setDrawHorizontalHighlightIndicator(false);
        CombinedData data = new CombinedData();
        data.setData(new CandleData(set1));
        data.setData(new LineData(set2));
        setChartData(data);
        showWindow(7f);
    }
}
