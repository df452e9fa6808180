// Stand-in for the maker's UI SDK (not available): the brainwave trend: each day's (or month's) band
// averages as five lines, labelled by date, with band legends.
package cn.allenex.uicomponentsdk.report;

import chart.callbacks.BrainwaveChartSelectionListener;
import chart.callbacks.TrendBrainwaveLayoutListener;
import android.content.Context;
import android.util.AttributeSet;

import cn.allenex.uicomponentsdk.widget.ChartCardView;
import cn.allenex.uicomponentsdk.widget.CustomLineChart;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrendBrainwaveChart extends ChartCardView {
    public static class Point implements Serializable {
        public float gamma;
        public float beta;
        public float alpha;
        public float theta;
        public float delta;
        public String date = "";
        public String label = "";

        float band(int i) {
            return i == 0 ? gamma : i == 1 ? beta : i == 2 ? alpha : i == 3 ? theta : delta;
        }
    }

    public ArrayList<Point> lineData = new ArrayList<>();
    public String cycle = "month";

    public TrendBrainwaveChart(Context context) {
        this(context, null);
    }

    public TrendBrainwaveChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        addLegends();
        labelX(i -> i < lineData.size() ? lineData.get(i).label : "");
        // The SDK's own selection and gesture handling of this chart (chart.callbacks).
        chart.setOnChartValueSelectedListener(new BrainwaveChartSelectionListener(this));
        getViewTreeObserver().addOnGlobalLayoutListener(new TrendBrainwaveLayoutListener(this));
    }

    @Override
    protected BarLineChartBase<?> createChart(Context context) {
        return new CustomLineChart(context);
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
        List<ILineDataSet> sets = new ArrayList<>();
        for (int b = 0; b < BAND_NAMES.length; b++) {
            List<Entry> entries = new ArrayList<>();
            for (int i = 0; i < lineData.size(); i++) entries.add(new Entry(i, lineData.get(i).band(b), lineData.get(i)));
            LineDataSet set = new LineDataSet(entries, BAND_NAMES[b]);
            set.setColor(BAND_COLORS[b]);
            set.setLineWidth(lineWidth);
            set.setDrawCircles(true);
            set.setHighLightColor(mHighlightLineColor);
            set.setDrawHorizontalHighlightIndicator(false);
            sets.add(set);
        }
        setChartData(new LineData(sets));
        applyLegends();
        showWindow(7f);
    }
}
