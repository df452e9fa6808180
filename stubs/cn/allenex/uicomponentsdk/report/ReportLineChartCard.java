// Stand-in for the maker's UI SDK (not available): a report card with one curve over time and its average.
package cn.allenex.uicomponentsdk.report;

import android.content.Context;
import android.util.AttributeSet;

import cn.allenex.uicomponentsdk.widget.ChartCardView;
import cn.allenex.uicomponentsdk.widget.CustomLineChart;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.data.LineData;

import java.util.List;

public class ReportLineChartCard extends ChartCardView {
    public List<Double> lineData;

    public ReportLineChartCard(Context context) {
        this(context, null);
    }

    public ReportLineChartCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        useTimeAxis();
    }

    @Override
    protected BarLineChartBase<?> createChart(Context context) {
        return new CustomLineChart(context);
    }

    /** The curve; scrollToEnd shows its end first. */
    public void setData(List<? extends Number> data, boolean scrollToEnd) {
        this.scrollToEnd = scrollToEnd;
        setData(data);
    }

    /** The curve; the average shown is its mean unless set before. */
    public void setData(List<? extends Number> data) {
        lineData = toDoubles(data);
        if ((average == null || average.isEmpty()) && lineData != null && !lineData.isEmpty()) {
            double sum = 0;
            for (Double d : lineData) sum += d;
            average = formatValue(sum / data.size(), true);
        }
        rebuild();
    }

    @Override
    protected void rebuild() {
        applyStyle();
        showAverage();
        if (lineData == null) return;
        LineData data = new LineData(lineSet(lineData, lineColor, null));
        addAverageLine(data, lineData.size());
        setChartData(data);
        if (scrollToEnd) showWindow(pointCount);
    }
}
