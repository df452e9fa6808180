// Stand-in for the maker's UI SDK (not available): the breath-coherence card: the heart-rate curve over
// time, the coherent stretches (flag 1) in a second colour, the average as a flat line, and the
// coherence time.
package cn.allenex.uicomponentsdk.report;

import chart.callbacks.HrChartLayoutListener;
import android.content.Context;
import android.util.AttributeSet;

import cn.allenex.uicomponentsdk.widget.ChartCardView;
import cn.allenex.uicomponentsdk.widget.CustomLineChart;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;

public class ReportHRLineChartCard extends ChartCardView {
    public List<Double> lineData;
    public List<Double> secondLineData;
    public String cohTime = "";
    public boolean isShowDetail = true;
    public boolean isDurationInt;

    public ReportHRLineChartCard(Context context) {
        this(context, null);
    }

    public ReportHRLineChartCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initChart();
        // Keeps the newest data in view after each layout (chart.callbacks).
        getViewTreeObserver().addOnGlobalLayoutListener(new HrChartLayoutListener(this, 0));
    }

    public static void handleGlobalLayout(ReportHRLineChartCard card) {
        card.onGlobalLayoutDone();
    }

    @Override
    protected BarLineChartBase<?> createChart(Context context) {
        return new CustomLineChart(context);
    }

    /** Applies the style fields and the time axis; call after changing them. */
    public void initChart() {
        useTimeAxis();
        applyStyle();
        chart.invalidate();
    }

    public void setCohTime(String cohTime) {
        this.cohTime = cohTime == null ? "" : cohTime;
        showAverage();
    }

    public void setShowDetail(boolean show) {
        isShowDetail = show;
        showAverage();
    }

    /** The heart-rate curve and, per point, its coherence flag (1 = coherent). */
    public void setData(List<? extends Number> line, List<? extends Number> flags) {
        lineData = toDoubles(line);
        secondLineData = toDoubles(flags);
        rebuild();
    }

    /** A curve without coherence flags (HRV, older heart-rate reports). */
    public void setData(List<? extends Number> line, boolean scrollToEnd) {
        setData(line, null);
    }

    @Override
    protected void showAverage() {
        super.showAverage();
        if (isShowDetail && cohTime != null && !cohTime.isEmpty()) {
            valueView.setText(valueView.getText() + "   " + cohTime);
        }
    }

    @Override
    protected void rebuild() {
        applyStyle();
        showAverage();
        if (lineData == null) return;
        LineData data = new LineData(lineSet(lineData, lineColor, null));
        if (secondLineData != null) {
            LineDataSet coherent = lineSet(new ArrayList<Double>(), secondLineColor, null);
            coherent.setMode(LineDataSet.Mode.LINEAR);
            for (int i = 0; i < lineData.size() && i < secondLineData.size(); i++) {
                if (secondLineData.get(i) > 0) coherent.getValues().add(new Entry(i, lineData.get(i).floatValue()));
            }
            data.addDataSet(coherent);
        }
        addAverageLine(data, lineData.size());
        setChartData(data);
    }
}
