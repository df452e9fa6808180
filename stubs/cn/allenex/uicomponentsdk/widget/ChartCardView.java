// Stand-in for the maker's UI SDK (not available): what the SDK's report and trend chart cards
// share: a title row (ll_title), an MPAndroidChart chart (chart), optional brainwave band legends
// (ll_legend_parent), a marker, the style fields the app copies into the full-screen screens, and
// the long-press highlight gesture.
package cn.allenex.uicomponentsdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.allenex.flowtimezh.R;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ChartCardView extends LinearLayout {
    /** Band order used by every brainwave chart: gamma, beta, alpha, theta, delta. */
    public static final String[] BAND_NAMES = {"Gamma", "Beta", "Alpha", "Theta", "Delta"};
    public static final int[] BAND_COLORS = {
            Color.parseColor("#F79F5A"), Color.parseColor("#5FC695"), Color.parseColor("#5E75FE"),
            Color.parseColor("#B07BFF"), Color.parseColor("#FF6682")};
    private static final int[] LEGEND_IDS = {
            R.id.legend_gamma, R.id.legend_beta, R.id.legend_alpha, R.id.legend_theta, R.id.legend_delta};

    public float lineWidth = 1.5f;
    public int pointCount = 100;
    public int timeUnit = 800;
    public boolean isFullScreen;
    public int mHighlightLineColor = Color.parseColor("#11152E");
    public float mHighlightLineWidth = 1.5f;
    public int mMarkViewBgColor = Color.parseColor("#F1F5F6");
    public String mMarkViewTitle;
    public int mMarkViewTitleColor = Color.parseColor("#8F11152E");
    public int mMarkViewValueColor = Color.parseColor("#8F11152E");
    public int mAverageLabelBgColor;
    public int gridLineColor = Color.parseColor("#E9EBF1");
    public int xAxisLineColor = Color.parseColor("#E9EBF1");
    public String xAxisUnit;
    public int textColor = Color.parseColor("#333333");
    public int bgColor = Color.WHITE;
    public int averageLineColor = Color.parseColor("#11152E");
    public int labelColor = Color.parseColor("#9AA1A9");
    public int lineColor = Color.RED;
    public int secondLineColor = Color.GREEN;
    public String average = "";
    public String infoUrl;
    public boolean mAllNotClick;
    public boolean scrollToEnd = true;
    public boolean isLongPressDisabled;
    public Drawable drawableIcon;

    protected final float density;
    protected final LinearLayout titleLayout;
    protected final TextView titleView;
    protected final TextView valueView;
    protected final BarLineChartBase<?> chart;
    protected final ChartMarker marker;
    protected LinearLayout legendLayout;
    protected String titleUnit = "";
    private int mainColor = Color.parseColor("#5E75FE");
    private boolean showLevel;
    private int levelBgColor = Color.parseColor("#E9EBF1");
    private int levelTextColor = Color.parseColor("#333333");
    private boolean drag;

    public ChartCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        density = context.getResources().getDisplayMetrics().density;
        titleLayout = new LinearLayout(context);
        titleLayout.setId(R.id.ll_title);
        titleLayout.setGravity(Gravity.BOTTOM);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        valueView = new TextView(context);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        valueView.setPadding((int) (8 * density), 0, 0, 0);
        titleLayout.addView(titleView);
        titleLayout.addView(valueView);
        addView(titleLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        chart = createChart(context);
        chart.setId(R.id.chart);
        chart.setHighlightPerTapEnabled(false);
        addView(chart, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (200 * density), 1f));
        marker = new ChartMarker(chart);
        chart.setMarker(marker);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChartCardView);
            String title = a.getString(R.styleable.ChartCardView_chartTitle);
            if (title != null) titleView.setText(title);
            String unit = a.getString(R.styleable.ChartCardView_chartUnit);
            if (unit != null) titleUnit = unit;
            mainColor = a.getColor(R.styleable.ChartCardView_chartMainColor, mainColor);
            lineColor = a.getColor(R.styleable.ChartCardView_chartLineColor, lineColor);
            isFullScreen = a.getBoolean(R.styleable.ChartCardView_chartFullScreen, false);
            a.recycle();
        }
        chart.setOnChartGestureListener(new HighlightGestures());
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                titleLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onNothingSelected() {
                refreshChart();
            }
        });
    }

    /** The chart this card draws in. */
    protected abstract BarLineChartBase<?> createChart(Context context);

    /** Rebuilds the chart data from what the card was given (after a style or legend change). */
    protected abstract void rebuild();

    public View findCachedViewById(int id) {
        return findViewById(id);
    }

    public ChartMarker getMarker() {
        return marker;
    }

    public int getMainColor() {
        return mainColor;
    }

    public void setMainColor(int color) {
        mainColor = color;
        rebuild();
    }

    public void setMMarkViewTitle(String title) {
        mMarkViewTitle = title;
        marker.title = title;
        chart.invalidate();
    }

    public void setAverage(String average) {
        this.average = average == null ? "" : average;
        rebuild();
    }

    public void setAverageLineColor(int color) {
        averageLineColor = color;
        rebuild();
    }

    /** Milliseconds between two points (for the time axis). */
    public void setTimeUnit(int timeUnit) {
        this.timeUnit = timeUnit;
        chart.invalidate();
    }

    public String getTitleUnit() {
        return titleUnit;
    }

    public String getUnit() {
        return titleUnit;
    }

    public void setUnit(String unit) {
        setTitleUnit(unit);
    }

    // ---- level (low / normal / high of a 0-100 score) shown beside the average ----

    public boolean isShowLevel() {
        return showLevel;
    }

    public boolean getShowLevel() {
        return showLevel;
    }

    public void setShowLevel(boolean show) {
        showLevel = show;
        showAverage();
    }

    public int getLevelBgColor() {
        return levelBgColor;
    }

    public void setLevelBgColor(int color) {
        levelBgColor = color;
        showAverage();
    }

    public int getLevelTextColor() {
        return levelTextColor;
    }

    public void setLevelTextColor(int color) {
        levelTextColor = color;
        showAverage();
    }

    public void setTitleUnit(String unit) {
        titleUnit = unit == null ? "" : unit;
        marker.unit = titleUnit.isEmpty() ? "" : " " + titleUnit;
        showAverage();
    }

    public int getHighlightLineColor() {
        return mHighlightLineColor;
    }

    public float getHighlightLineWidth() {
        return mHighlightLineWidth;
    }

    public int getMarkViewBgColor() {
        return mMarkViewBgColor;
    }

    public String getMarkViewTitle() {
        return mMarkViewTitle;
    }

    public int getMarkViewTitleColor() {
        return mMarkViewTitleColor;
    }

    public int getMarkViewValueColor() {
        return mMarkViewValueColor;
    }

    public int getAverageBgColor() {
        return mAverageLabelBgColor;
    }

    public int getAverageLabelBgColor() {
        return mAverageLabelBgColor;
    }

    // ---- drag state (set by a fling, cleared when the gesture ends) ----

    public void setDrag(boolean drag) {
        this.drag = drag;
    }

    public boolean isDrag() {
        return drag;
    }

    public boolean isDragging() {
        return drag;
    }

    // ---- redraw ----

    /** Clears the selection and its icons, shows the title again and redraws. */
    public void refreshChart() {
        chart.highlightValue(null, false);
        ChartData<?> data = chart.getData();
        if (data != null) {
            for (IDataSet<? extends Entry> set : data.getDataSets()) {
                for (int i = 0; i < set.getEntryCount(); i++) set.getEntryForIndex(i).setIcon(null);
            }
        }
        titleLayout.setVisibility(View.VISIBLE);
        if (legendLayout != null) legendLayout.setVisibility(View.VISIBLE);
        applyLegends();
        chart.invalidate();
    }

    public void resetSelection() {
        refreshChart();
    }

    public void updateChart() {
        refreshChart();
    }

    public void updateData() {
        refreshChart();
    }

    public void refresh() {
        refreshChart();
    }

    public void onLegendChanged() {
        refreshChart();
    }

    public boolean hasNoData() {
        return chart.getData() == null || chart.getData().getEntryCount() == 0;
    }

    /** The lines shown (empty for bar and candle charts). */
    public List<ILineDataSet> getDataSets() {
        if (chart.getData() instanceof LineData) return ((LineData) chart.getData()).getDataSets();
        return new ArrayList<>();
    }

    public List<ILineDataSet> getLineDataSets() {
        return getDataSets();
    }

    // ---- band legends ----

    /** Adds the five band legends; a click toggles one, keeping at least one checked. */
    protected void addLegends() {
        legendLayout = new LinearLayout(getContext());
        legendLayout.setId(R.id.ll_legend_parent);
        legendLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        for (int i = 0; i < BAND_NAMES.length; i++) {
            OptionalBrainChartLegendView legend = new OptionalBrainChartLegendView(getContext());
            legend.setId(LEGEND_IDS[i]);
            legend.setText(BAND_NAMES[i]);
            legend.setLegendColor(BAND_COLORS[i]);
            legend.setOnClickListener(v -> {
                OptionalBrainChartLegendView l = (OptionalBrainChartLegendView) v;
                if (canUncheckLegend() || !l.getMIsChecked()) {
                    l.setCheck(!l.getMIsChecked());
                    onLegendChanged();
                }
            });
            legendLayout.addView(legend);
        }
        addView(legendLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private OptionalBrainChartLegendView legend(int i) {
        return legendLayout == null ? null : (OptionalBrainChartLegendView) legendLayout.getChildAt(i);
    }

    public boolean hasMultipleChecked() {
        int n = 0;
        for (boolean b : getLegendIsCheckList()) if (b) n++;
        return n > 1;
    }

    public boolean hasMultipleLegendsChecked() {
        return hasMultipleChecked();
    }

    public boolean canUncheckLegend() {
        return hasMultipleChecked();
    }

    public List<Boolean> getLegendIsCheckList() {
        if (legendLayout == null) return Collections.emptyList();
        List<Boolean> list = new ArrayList<>();
        for (int i = 0; i < legendLayout.getChildCount(); i++) list.add(legend(i).getMIsChecked());
        return list;
    }

    /** Checks the legends from the list (in band order); missing entries stay checked. */
    public void setLegendShowList(List<Boolean> list) {
        if (legendLayout == null) return;
        boolean any = false;
        for (int i = 0; i < legendLayout.getChildCount(); i++) {
            boolean checked = list == null || i >= list.size() || list.get(i);
            legend(i).setCheck(checked);
            any |= checked;
        }
        if (!any) legend(0).setCheck(true);
        applyLegends();
    }

    /** Shows only the band lines whose legend is checked. */
    protected void applyLegends() {
        if (legendLayout == null) return;
        List<ILineDataSet> sets = getDataSets();
        for (int i = 0; i < sets.size() && i < legendLayout.getChildCount(); i++) {
            sets.get(i).setVisible(legend(i).getMIsChecked());
        }
    }

    // ---- helpers for subclasses ----

    /** A line through the values at x = 0, 1, 2, ... */
    protected LineDataSet lineSet(List<? extends Number> values, int color, String label) {
        List<Entry> entries = new ArrayList<>();
        if (values != null) {
            for (int i = 0; i < values.size(); i++) {
                Number v = values.get(i);
                if (v != null) entries.add(new Entry(i, v.floatValue()));
            }
        }
        LineDataSet set = new LineDataSet(entries, label);
        set.setColor(color);
        set.setLineWidth(lineWidth);
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set.setHighLightColor(mHighlightLineColor);
        set.setHighlightLineWidth(mHighlightLineWidth);
        set.setDrawHorizontalHighlightIndicator(false);
        return set;
    }

    /** The values as doubles (null stays null). */
    protected static List<Double> toDoubles(List<? extends Number> values) {
        if (values == null) return null;
        List<Double> list = new ArrayList<>();
        for (Number n : values) list.add(n == null ? 0.0 : n.doubleValue());
        return list;
    }

    /** Adds the numeric average (if any) as a flat line over count points. */
    protected void addAverageLine(LineData data, int count) {
        float avg;
        try {
            avg = Float.parseFloat(average);
        } catch (NumberFormatException | NullPointerException e) {
            return;
        }
        if (count <= 0) return;
        List<Entry> ends = new ArrayList<>();
        ends.add(new Entry(0, avg));
        ends.add(new Entry(count - 1, avg));
        LineDataSet line = new LineDataSet(ends, null);
        line.setColor(averageLineColor);
        line.setHighlightEnabled(false);
        data.addDataSet(line);
    }

    /** Applies the style fields to the chart and marker. */
    protected void applyStyle() {
        chart.getAxisLeft().setGridColor(gridLineColor);
        chart.getAxisLeft().setTextColor(labelColor);
        chart.getXAxis().setTextColor(labelColor);
        chart.getXAxis().setAxisLineColor(xAxisLineColor);
        titleView.setTextColor(textColor);
        valueView.setTextColor(textColor);
        marker.bgColor = mMarkViewBgColor;
        marker.titleColor = mMarkViewTitleColor;
        marker.valueColor = mMarkViewValueColor;
        marker.title = mMarkViewTitle;
    }

    /** X labels as time from the start: index × timeUnit ms, in minutes, plus xAxisUnit. */
    protected void useTimeAxis() {
        chart.getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                float minutes = value * timeUnit / 60000f;
                String text = minutes == (int) minutes ? String.valueOf((int) minutes) : String.format("%.1f", minutes);
                return xAxisUnit == null ? text : text + xAxisUnit;
            }
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void setChartData(ChartData<?> data) {
        ((com.github.mikephil.charting.charts.Chart) chart).setData(data);
    }

    /** X labels by index (granularity 1), e.g. the day of each trend point. */
    protected void labelX(java.util.function.IntFunction<String> labelAt) {
        chart.getXAxis().setGranularity(1f);
        chart.getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                return value == Math.round(value) ? labelAt.apply(Math.round(value)) : "";
            }
        });
    }

    protected void showAverage() {
        String text = average == null || average.isEmpty() ? "" : average + (titleUnit.isEmpty() ? "" : " " + titleUnit);
        if (showLevel && average != null && !average.isEmpty()) {
            float v;
            try {
                v = Float.parseFloat(average);
            } catch (NumberFormatException e) {
                v = -1f;
            }
            String level = v < 0 ? "" : v < 30 ? "Low" : v < 70 ? "Normal" : "High";
            text = text + "  " + level;
            valueView.setBackgroundColor(levelBgColor);
            valueView.setTextColor(levelTextColor);
        } else {
            valueView.setBackground(null);
            valueView.setTextColor(textColor);
        }
        valueView.setText(text);
    }

    /** The value as text: a whole number, or with one decimal. */
    protected static String formatValue(double value, boolean asInt) {
        return asInt ? String.valueOf(Math.round(value)) : String.format("%.1f", value);
    }

    /** Shows the last visiblePoints x units, scrolled to the end when scrollToEnd is set. */
    protected void showWindow(float visiblePoints) {
        chart.setVisibleXRangeMaximum(visiblePoints);
        if (scrollToEnd && chart.getData() != null) chart.moveViewToX(chart.getData().getXMax());
    }

    /** Called on a global layout: keeps the newest data in view. */
    protected void onGlobalLayoutDone() {
        if (scrollToEnd && chart.getData() != null) chart.moveViewToX(chart.getData().getXMax());
    }

    private final class HighlightGestures implements OnChartGestureListener {
        @Override
        public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
            chart.disableScroll();
            marker.setDataSets(getDataSets());
        }

        @Override
        public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
            boolean highlighting = chart.isHighlightPerDragEnabled();
            setDrag(false);
            chart.setDragEnabled(true);
            chart.setHighlightPerDragEnabled(false);
            if (highlighting) refreshChart();
        }

        @Override
        public void onChartLongPressed(MotionEvent me) {
            if (drag || isLongPressDisabled) return;
            chart.setDragEnabled(false);
            chart.setHighlightPerDragEnabled(true);
            chart.highlightValue(chart.getHighlightByTouchPoint(me.getX(), me.getY()), true);
        }

        @Override
        public void onChartDoubleTapped(MotionEvent me) {
        }

        @Override
        public void onChartSingleTapped(MotionEvent me) {
        }

        @Override
        public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
            setDrag(true);
        }

        @Override
        public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
        }

        @Override
        public void onChartTranslate(MotionEvent me, float dX, float dY) {
        }
    }
}
