// Stand-in for the maker's UI SDK (not available): the live attention / relaxation chart of a session
// (a line chart fed with the live values) and its info link.
package cn.allenex.uicomponentsdk.realtime;

import android.content.Context;
import android.util.AttributeSet;

import cn.allenex.uicomponentsdk.widget.CustomLineChart;

public class RealtimeAffectiveView extends CustomLineChart {
    /** Page about attention and relaxation (opened from the info icon). */
    public String linkUrl;
    public String url;

    public RealtimeAffectiveView(Context context) {
        this(context, null);
    }

    public RealtimeAffectiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
