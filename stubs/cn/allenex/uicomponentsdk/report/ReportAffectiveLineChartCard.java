// Stand-in for the maker's UI SDK (not available): the attention and relaxation curves of a session in
// one chart, each with its average.
package cn.allenex.uicomponentsdk.report;

import chart.callbacks.AffectiveLineGestureListener;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import cn.allenex.uicomponentsdk.widget.ChartCardView;
import cn.allenex.uicomponentsdk.widget.CustomLineChart;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.data.LineData;

import java.util.List;

public class ReportAffectiveLineChartCard extends ChartCardView {
    public List<Double> attentionData;
    public List<Double> relaxationData;
    public int attentionAverage;
    public int relaxationAverage;
    public int attentionLineColor = Color.parseColor("#5FC695");
    public int relaxationLineColor = Color.parseColor("#5E75FE");
    public Drawable attentionDrawableIcon;
    public Drawable relaxationDrawableIcon;
    public String markViewTitle1 = "Attention";
    public String markViewTitle2 = "Relaxation";

    public ReportAffectiveLineChartCard(Context context) {
        this(context, null);
    }

    public ReportAffectiveLineChartCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        useTimeAxis();
        // The SDK's own gesture handling of this chart (chart.callbacks).
        chart.setOnChartGestureListener(new AffectiveLineGestureListener(this));
    }

    @Override
    protected BarLineChartBase<?> createChart(Context context) {
        return new CustomLineChart(context);
    }

    /** The two curves; scrollToEnd shows their end first. */
    public void setData(List<? extends Number> attention, List<? extends Number> relaxation, boolean scrollToEnd) {
        this.scrollToEnd = scrollToEnd;
        setData(attention, relaxation);
    }

    public void setData(List<? extends Number> attention, List<? extends Number> relaxation) {
        attentionData = toDoubles(attention);
        relaxationData = toDoubles(relaxation);
        attentionAverage = Math.round(mean(attentionData));
        relaxationAverage = Math.round(mean(relaxationData));
        average = formatValue(attentionAverage, true) + " / " + formatValue(relaxationAverage, true);
        rebuild();
    }

    private static float mean(List<Double> values) {
        if (values == null || values.isEmpty()) return 0f;
        double sum = 0;
        for (Double d : values) sum += d;
        return (float) (sum / values.size());
    }

    @Override
    protected void rebuild() {
        applyStyle();
        showAverage();
        if (attentionData == null || relaxationData == null) return;
        chart.getAxisLeft().setAxisMinimum(0f);
        chart.getAxisLeft().setAxisMaximum(100f);
        setChartData(new LineData(lineSet(attentionData, attentionLineColor, markViewTitle1),
                lineSet(relaxationData, relaxationLineColor, markViewTitle2)));
        if (scrollToEnd) showWindow(pointCount);
    }
}
