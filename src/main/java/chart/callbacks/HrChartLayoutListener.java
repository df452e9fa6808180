/*
 * Global-layout callback shared by two chart views. A chartType of 0 sends the layout to
 * ReportHRLineChartCard.handleGlobalLayout, and any other value sends it to
 * TrendPressureChart.handleGlobalLayout.
 */
package chart.callbacks;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import cn.allenex.uicomponentsdk.report.ReportHRLineChartCard;
import cn.allenex.uicomponentsdk.report.TrendPressureChart;

public final class HrChartLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final int chartType;

    public final LinearLayout layout;

    /**
     * The layout must be an instance of the class that chartType selects, or the cast in
     * onGlobalLayout throws ClassCastException.
     */
    public HrChartLayoutListener(LinearLayout layout, int chartType) {
        this.chartType = chartType;
        this.layout = layout;
    }

    @Override
    public final void onGlobalLayout() {
        switch (chartType) {
            case 0:
                ReportHRLineChartCard.handleGlobalLayout((ReportHRLineChartCard) this.layout);
                break;

            default:
                TrendPressureChart.handleGlobalLayout((TrendPressureChart) this.layout);
                break;
        }
    }
}
