/*
 * Global-layout callback shared by two chart views. A chartType of 0 sends the layout to
 * SessionPressureChart.handleGlobalLayout, and any other value sends it to
 * TrendCommonCandleChart.handleGlobalLayout.
 */
package chart.callbacks;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import cn.allenex.uicomponentsdk.report.SessionPressureChart;
import cn.allenex.uicomponentsdk.report.TrendCommonCandleChart;

public final class SessionChartLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final int chartType;

    public final LinearLayout layout;

    /**
     * The layout must be an instance of the class that chartType selects, or the cast in
     * onGlobalLayout throws ClassCastException.
     */
    public SessionChartLayoutListener(LinearLayout layout, int chartType) {
        this.chartType = chartType;
        this.layout = layout;
    }

    @Override
    public final void onGlobalLayout() {
        switch (chartType) {
            case 0:
                SessionPressureChart.handleGlobalLayout((SessionPressureChart) this.layout);
                break;

            default:
                TrendCommonCandleChart.handleGlobalLayout((TrendCommonCandleChart) this.layout);
                break;
        }
    }
}
