// Stand-in for the maker's UI SDK (not available): a live line chart of a session (fed with the
// live values) with an info action.
package cn.allenex.uicomponentsdk.realtime;

import android.content.Context;
import android.util.AttributeSet;

import cn.allenex.uicomponentsdk.widget.CustomLineChart;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class RealtimeLineChartView extends CustomLineChart {
    public Function0<Unit> infoClickListener;

    public RealtimeLineChartView(Context context) {
        this(context, null);
    }

    public RealtimeLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
