// Stand-in for the maker's UI SDK (not available): the live breath-coherence chart of a session (a
// line chart fed with the live values) and its info link.
package cn.allenex.uicomponentsdk.realtime;

import android.content.Context;
import android.util.AttributeSet;

import cn.allenex.uicomponentsdk.widget.CustomLineChart;

public class RealtimeBreathCoherenceView extends CustomLineChart {
    public String url;

    public RealtimeBreathCoherenceView(Context context) {
        this(context, null);
    }

    public RealtimeBreathCoherenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
