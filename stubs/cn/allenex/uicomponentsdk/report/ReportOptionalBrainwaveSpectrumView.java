// Stand-in for the maker's UI SDK (not available): the brainwave spectrum card with band legends the
// user can switch, a menu icon (expand / share) and a link to more information.
package cn.allenex.uicomponentsdk.report;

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

    public ReportOptionalBrainwaveSpectrumView(Context context) {
        this(context, null);
    }

    public ReportOptionalBrainwaveSpectrumView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int bandColor(int i) {
        return lineColors != null && i < lineColors.length ? lineColors[i] : super.bandColor(i);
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
