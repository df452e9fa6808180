// Stand-in for the maker's UI SDK (not available): the live heart-rate chart of a session (a line
// chart fed with the live values) and its info link.
package cn.allenex.uicomponentsdk.realtime;

import android.content.Context;
import android.util.AttributeSet;

import cn.allenex.uicomponentsdk.widget.CustomLineChart;

public class RealtimeHeartRateView extends CustomLineChart {
    public String url;

    public RealtimeHeartRateView(Context context) {
        this(context, null);
    }

    public RealtimeHeartRateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
