/*
 * Click handler for ReportOptionalBrainwaveSpectrumView, with two behaviours picked by mode. Mode
 * 0 flips the gamma legend's checked state and redraws the chart. Any other mode opens the view's
 * infoUrl as an ACTION_VIEW intent.
 */
package chart.callbacks;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.allenex.flowtimezh.R;
import cn.allenex.uicomponentsdk.report.ReportOptionalBrainwaveSpectrumView;
import cn.allenex.uicomponentsdk.widget.OptionalBrainChartLegendView;

public final class OptionalBrainwaveClickListener implements View.OnClickListener {

    public final int mode;

    public final ReportOptionalBrainwaveSpectrumView view;

    public OptionalBrainwaveClickListener(ReportOptionalBrainwaveSpectrumView view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                ReportOptionalBrainwaveSpectrumView view = this.view;
                boolean direct = view.canUncheckLegend();
                // A checked legend is only toggled off when the view allows it.
                if (!direct && ((OptionalBrainChartLegendView) view.findCachedViewById(R.id.legend_gamma)).getMIsChecked()) {
                    break;
                }
                // Reaching here means the legend is unchecked or unchecking is allowed, so an
                // unchecked gamma legend can always be checked.
                OptionalBrainChartLegendView legendView = (OptionalBrainChartLegendView) view.findCachedViewById(R.id.legend_gamma);
                legendView.setCheck(!((OptionalBrainChartLegendView) view.findCachedViewById(R.id.legend_gamma)).getMIsChecked());
                // The chart is redrawn after the legend changes so it matches the new checked
                // state.
                view.refreshChart();
                break;

            default:
                ReportOptionalBrainwaveSpectrumView view2 = this.view;
                Uri uri = Uri.parse(view2.infoUrl);
                // If no installed app handles the URI, startActivity throws
                // ActivityNotFoundException.
                view2.getContext().startActivity(new Intent("android.intent.action.VIEW", uri));
                break;
        }
    }
}
