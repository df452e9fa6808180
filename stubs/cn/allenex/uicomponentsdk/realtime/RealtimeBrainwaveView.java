// Stand-in for the maker's UI SDK (not available): the live brainwave chart of a session (a line chart
// fed with the live values) and its info link.
package cn.allenex.uicomponentsdk.realtime;

import android.content.Context;
import android.util.AttributeSet;

import cn.allenex.uicomponentsdk.widget.CustomLineChart;

public class RealtimeBrainwaveView extends CustomLineChart {
    public String infoUrl;

    public RealtimeBrainwaveView(Context context) {
        this(context, null);
    }

    public RealtimeBrainwaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
