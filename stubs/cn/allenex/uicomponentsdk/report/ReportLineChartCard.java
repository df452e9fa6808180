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

    /** The curve; the average shown is its mean unless set before. */
    public void setData(List<Double> data) {
        lineData = data;
        if ((average == null || average.isEmpty()) && data != null && !data.isEmpty()) {
            double sum = 0;
            for (Double d : data) sum += d;
            average = formatValue(sum / data.size(), true);
        }
        rebuild();
    }

    @Override
    protected void rebuild() {
        applyStyle();
        showAverage();
        if (lineData == null) return;
        setChartData(new LineData(lineSet(lineData, lineColor, null)));
    }
}
