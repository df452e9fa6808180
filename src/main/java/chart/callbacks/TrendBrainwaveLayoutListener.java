/*
 * Keeps the brainwave trend chart scrolled to its right end. On each global layout while
 * scrollToEnd is set, it translates the chart's touch matrix fully left and applies it back to the
 * viewport.
 */
package chart.callbacks;

import android.graphics.Matrix;
import android.view.ViewTreeObserver;

import cn.allenex.flowtimezh.R;
import cn.allenex.uicomponentsdk.report.TrendBrainwaveChart;
import cn.allenex.uicomponentsdk.widget.CustomLineChart;

public final class TrendBrainwaveLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final TrendBrainwaveChart chart;

    public TrendBrainwaveLayoutListener(TrendBrainwaveChart chart) {
        this.chart = chart;
    }

    @Override
    public final void onGlobalLayout() {
        TrendBrainwaveChart chart = this.chart;
        // Because this check runs on every layout pass, the end stays shown after each relayout
        // until scrollToEnd is cleared.
        if (chart.scrollToEnd) {
            CustomLineChart customLineChart = (CustomLineChart) chart.findCachedViewById(R.id.chart);
            // Shift the viewport as far as possible so the right end of the data is shown.
            Matrix matrix = customLineChart.getViewPortHandler().getMatrixTouch();
            matrix.postTranslate(-Float.MAX_VALUE, 0.0f);
            // Passing true makes the chart redraw with the new matrix.
            customLineChart.getViewPortHandler().refresh(matrix, customLineChart, true);
        }
    }
}
