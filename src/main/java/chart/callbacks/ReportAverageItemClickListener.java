/*
 * Item-click handler for the popup list of ReportAverageChartCard. The tapped index picks both the
 * button label from getItems and the series from valueLists, and that series is shown. It then
 * closes the popup and clears isPopupShowing.
 */
package chart.callbacks;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.ListPopupWindow;

import cn.allenex.uicomponentsdk.report.ReportAverageChartCard;

import com.google.android.material.button.MaterialButton;

import java.util.List;

public final class ReportAverageItemClickListener implements AdapterView.OnItemClickListener {

    public final MaterialButton valueView;

    public final ReportAverageChartCard chartCard;

    public final ListPopupWindow popupWindow;

    public ReportAverageItemClickListener(MaterialButton valueView, ReportAverageChartCard chartCard, ListPopupWindow popupWindow) {
        this.valueView = valueView;
        this.chartCard = chartCard;
        this.popupWindow = popupWindow;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int index, long id) {
        MaterialButton valueView = this.valueView;
        ReportAverageChartCard chartCard = this.chartCard;
        ListPopupWindow popupWindow = this.popupWindow;
        // getItems and valueLists must be index-aligned: tapping index 2 shows item 2 and plots
        // valueLists entry 2.
        valueView.setText(chartCard.getItems().get(index));
        List<List<Float>> values = chartCard.valueLists;
        chartCard.setValues(values.get(index));
        popupWindow.dismiss();
        // Cleared after the dismiss so the card no longer treats the popup as open.
        chartCard.isPopupShowing = false;
    }
}
