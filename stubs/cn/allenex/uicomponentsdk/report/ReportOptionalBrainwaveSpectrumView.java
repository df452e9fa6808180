// Stand-in for the maker's UI SDK (not available): the brainwave spectrum card with band legends the
// user can switch, a menu icon (expand / share) and a link to more information.
package cn.allenex.uicomponentsdk.report;

import chart.callbacks.SpectrumGestureListener;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class ReportOptionalBrainwaveSpectrumView extends SessionBrainwaveChart {
    /** Band colours, gamma to delta (null: the default band colours). */
    public int[] lineColors;
    public boolean isMenuEnabled = true;
    public int iconColor = Color.parseColor("#6D6E7D");
    public Function0<Unit> expandListener;
    public Function0<Unit> shareListener;
    private boolean allowLocalStorage = true;

    public ReportOptionalBrainwaveSpectrumView(Context context) {
        this(context, null);
    }

    public ReportOptionalBrainwaveSpectrumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        restoreLegends();
        // The SDK's own gesture handling of this chart (chart.callbacks).
        chart.setOnChartGestureListener(new SpectrumGestureListener(this));
    }

    @Override
    protected int bandColor(int i) {
        return lineColors != null && i < lineColors.length ? lineColors[i] : super.bandColor(i);
    }

    /** The menu's expand and share actions. */
    public void setOnMenuClickListener(Function0<Unit> expand, Function0<Unit> share) {
        expandListener = expand;
        shareListener = share;
    }

    /** Whether the view keeps the legend choice itself (in its own preferences). */
    public void setAllowLocalStorage(boolean allow) {
        allowLocalStorage = allow;
        if (allow) restoreLegends();
    }

    private android.content.SharedPreferences prefs() {
        return getContext().getSharedPreferences("uicomponentsdk_chart", Context.MODE_PRIVATE);
    }

    private void restoreLegends() {
        String saved = prefs().getString("optional_brainwave_legends", null);
        if (saved == null) return;
        java.util.List<Boolean> list = new java.util.ArrayList<>();
        for (String s : saved.split(",")) list.add("1".equals(s));
        setLegendShowList(list);
    }

    @Override
    public void onLegendChanged() {
        if (allowLocalStorage) {
            StringBuilder sb = new StringBuilder();
            for (Boolean b : getLegendIsCheckList()) sb.append(sb.length() == 0 ? "" : ",").append(b ? "1" : "0");
            prefs().edit().putString("optional_brainwave_legends", sb.toString()).apply();
        }
        super.onLegendChanged();
    }

    /** The band curves (gamma to delta); scrollToEnd shows the newest part first. */
    public void setData(List<? extends List<Double>> bands, boolean scrollToEnd) {
        this.scrollToEnd = scrollToEnd;
        setData(bands);
    }

    /** The menu icon without a menu: expands when an expand action is set. */
    public void onIconClick() {
        if (expandListener != null) expandListener.invoke();
    }
}
