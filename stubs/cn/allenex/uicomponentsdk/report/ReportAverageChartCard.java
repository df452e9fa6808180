// Stand-in for the maker's UI SDK (not available): the "last times" card: the last values as bars, their
// average as a line and in a tip (with its level when levels are set), and an info icon. With
// several series (setDatas) each one is shown, its bars beside the others' in its colour, its name in that
// colour on a row under the title, and no average.
package cn.allenex.uicomponentsdk.report;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.allenex.uicomponentsdk.widget.ChartCardView;
import cn.allenex.uicomponentsdk.widget.CustomCombinedChart;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class ReportAverageChartCard extends ChartCardView {
    /** A level band: its share of the 0-100 range (bands in order from low) and its name. */
    public static class ReportLevel {
        public final float fraction;
        public final String name;

        public ReportLevel(float fraction, String name) {
            this.fraction = fraction;
            this.name = name;
        }
    }

    public List<List<Float>> valueLists = new ArrayList<>();
    public boolean isPopupShowing;
    public Function0<Unit> callback;
    public String url;
    private List<String> items = new ArrayList<>();
    private LinearLayout namesRow;
    private List<Float> values = new ArrayList<>();
    private List<ReportLevel> levels = new ArrayList<>();
    private boolean valueFloat = true;
    private boolean averageInt;
    private boolean barValue;
    private int tipBg = Color.parseColor("#F1F5F6");
    private int tipTextColor = Color.parseColor("#11152E");

    public ReportAverageChartCard(Context context) {
        this(context, null);
    }

    public ReportAverageChartCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        chart.setDragEnabled(false);
        titleView.setOnClickListener(v -> {
            if (callback != null) callback.invoke();
        });
    }

    @Override
    protected BarLineChartBase<?> createChart(Context context) {
        return new CustomCombinedChart(context);
    }

    public void setValues(List<Float> values) {
        this.values = values == null ? new ArrayList<>() : new ArrayList<>(values);
        rebuild();
    }

    public void setValues(float[] values) {
        List<Float> list = new ArrayList<>();
        if (values != null) for (float v : values) list.add(v);
        setValues(list);
    }

    /** Several series with their names, each shown. */
    public void setDatas(List<? extends List<Float>> lists, List<String> names) {
        valueLists = lists == null ? new ArrayList<>() : new ArrayList<>(lists);
        items = names == null ? new ArrayList<>() : new ArrayList<>(names);
        if (namesRow == null) {
            namesRow = new LinearLayout(getContext());
            addView(namesRow, 1);
        }
        namesRow.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            TextView name = new TextView(getContext());
            name.setText(items.get(i));
            name.setTextColor(seriesColor(i));
            name.setPadding(0, 0, (int) (12 * density), 0);
            namesRow.addView(name);
        }
        setValues(valueLists.isEmpty() ? null : valueLists.get(0));
    }

    private int seriesColor(int i) {
        return valueLists.size() > 1 ? BAND_COLORS[i % BAND_COLORS.length] : getMainColor();
    }

    public List<String> getItems() {
        return items;
    }

    /** The mean of the values shown (0 with none). */
    public float getAverage() {
        if (values.isEmpty()) return 0f;
        float sum = 0f;
        for (Float v : values) sum += v;
        return sum / values.size();
    }

    public void setOnInfoClickListener(Function0<Unit> listener) {
        callback = listener;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAverageLineColor(int color) {
        averageLineColor = color;
        rebuild();
    }

    public void setIsValueFloat(boolean valueFloat) {
        this.valueFloat = valueFloat;
        rebuild();
    }

    /** Writes each session's value above its bar. */
    public void setBarValue(boolean barValue) {
        this.barValue = barValue;
        rebuild();
    }

    public void setAverageInt(boolean averageInt) {
        this.averageInt = averageInt;
        rebuild();
    }

    public void setTipBg(int color) {
        tipBg = color;
        showAverage();
    }

    public void setTipTextColor(int color) {
        tipTextColor = color;
        showAverage();
    }

    public void setLevels(List<ReportLevel> levels) {
        this.levels = levels == null ? new ArrayList<>() : new ArrayList<>(levels);
        showAverage();
    }

    /** The name of the level band the value (0-100) falls in, or null without levels. */
    private String levelOf(float value) {
        float upper = 0f;
        for (ReportLevel level : levels) {
            upper += level.fraction * 100f;
            if (value < upper) return level.name;
        }
        return levels.isEmpty() ? null : levels.get(levels.size() - 1).name;
    }

    @Override
    protected void showAverage() {
        if (values == null || values.isEmpty() || valueLists.size() > 1) {
            valueView.setText("");
            return;
        }
        float avg = getAverage();
        String text = formatValue(avg, averageInt) + (titleUnit.isEmpty() ? "" : " " + titleUnit);
        String level = levelOf(avg);
        if (level != null) text = text + "  " + level;
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(tipBg);
        bg.setCornerRadius(4 * density);
        valueView.setBackground(bg);
        valueView.setTextColor(tipTextColor);
        valueView.setText(text);
    }

    @Override
    protected void rebuild() {
        applyStyle();
        showAverage();
        marker.valueInt = !valueFloat;
        if (values == null || values.isEmpty()) return;
        // each session's bars side by side, one per series, within half an x unit
        List<? extends List<Float>> series = valueLists.size() > 1 ? valueLists : List.of(values);
        float width = 0.5f / series.size();
        BarData barData = new BarData();
        for (int s = 0; s < series.size(); s++) {
            List<BarEntry> bars = new ArrayList<>();
            for (int i = 0; i < series.get(s).size(); i++) bars.add(new BarEntry(i - 0.25f + (s + 0.5f) * width, series.get(s).get(i)));
            BarDataSet barSet = new BarDataSet(bars, null);
            barSet.setColor(seriesColor(s));
            barSet.setDrawValues(barValue);
            barData.addDataSet(barSet);
        }
        barData.setBarWidth(width);
        float avg = getAverage();
        LineDataSet avgLine = new LineDataSet(new ArrayList<>(Arrays.asList(
                new Entry(-0.5f, avg), new Entry(values.size() - 0.5f, avg))), null);
        avgLine.setColor(averageLineColor);
        avgLine.setHighlightEnabled(false);
        CombinedData data = new CombinedData();
        data.setData(barData);
        if (valueLists.size() <= 1) data.setData(new LineData(avgLine));
        chart.getAxisLeft().setAxisMinimum(0f);
        setChartData(data);
    }
}
