// Stand-in for the maker's UI SDK (not available): the live brainwave spectrum of a session (a line
// chart fed with the live values) and its info link.
package cn.allenex.uicomponentsdk.realtime;

import android.content.Context;
import android.util.AttributeSet;

import cn.allenex.uicomponentsdk.widget.CustomLineChart;

public class RealtimeBrainwaveSpectrumView extends CustomLineChart {
    public String infoUrl;

    public RealtimeBrainwaveSpectrumView(Context context) {
        this(context, null);
    }

    public RealtimeBrainwaveSpectrumView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
