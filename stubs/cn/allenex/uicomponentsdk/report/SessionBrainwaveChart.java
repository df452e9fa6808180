// Stand-in for the maker's UI SDK (not available): one session's five brainwave band curves (gamma,
// beta, alpha, theta, delta) with legends that show or hide each band.
package cn.allenex.uicomponentsdk.report;

import android.content.Context;
import android.util.AttributeSet;

import cn.allenex.uicomponentsdk.widget.ChartCardView;
import cn.allenex.uicomponentsdk.widget.CustomLineChart;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class SessionBrainwaveChart extends ChartCardView {
    public List<List<Double>> dataLists;
    private String startTime;

    public SessionBrainwaveChart(Context context) {
        this(context, null);
    }

    public SessionBrainwaveChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        addLegends();
        useTimeAxis();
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

    /** The band curves in the order gamma, beta, alpha, theta, delta. */
    public void setData(List<? extends List<Double>> bands) {
        dataLists = bands == null ? null : new ArrayList<>(bands);
        rebuild();
    }

    /** The line colour of band i. */
    protected int bandColor(int i) {
        return BAND_COLORS[i % BAND_COLORS.length];
    }

    @Override
    protected void rebuild() {
        applyStyle();
        if (dataLists == null) return;
        List<ILineDataSet> sets = new ArrayList<>();
        for (int i = 0; i < dataLists.size(); i++) {
            LineDataSet set = lineSet(dataLists.get(i), bandColor(i), i < BAND_NAMES.length ? BAND_NAMES[i] : null);
            sets.add(set);
        }
        setChartData(new LineData(sets));
        applyLegends();
        chart.invalidate();
    }
}
