// Stand-in for the maker's UI SDK (not available): the stress level of a session on a gradient bar, with a
// link to more information.
package cn.allenex.uicomponentsdk.report;

import android.content.Context;
import android.util.AttributeSet;

import cn.allenex.uicomponentsdk.widget.GradientSweepBar;

public class ReportPressureView extends GradientSweepBar {
    public String infoUrl;

    public ReportPressureView(Context context) {
        this(context, null);
    }

    public ReportPressureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
