// Stand-in for the maker's UI SDK (not available): a report card with the five brainwave band energy
// curves of a session (gamma, beta, alpha, theta, delta).
package cn.allenex.uicomponentsdk.report;

import chart.callbacks.BrainwaveSpectrumGestureListener;
import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

public class ReportBrainwaveSpectrumView extends SessionBrainwaveChart {
    /** Band colours, gamma to delta (null: the default band colours). */
    public List<Integer> spectrumColors;

    public ReportBrainwaveSpectrumView(Context context) {
        this(context, null);
    }

    public ReportBrainwaveSpectrumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The SDK's own gesture handling of this chart (chart.callbacks).
        chart.setOnChartGestureListener(new BrainwaveSpectrumGestureListener(this));
    }

    @Override
    protected int bandColor(int i) {
        return spectrumColors != null && i < spectrumColors.size() ? spectrumColors.get(i) : super.bandColor(i);
    }
}
