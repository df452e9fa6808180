/*
 * Click handler on the trend screen that opens a chart activity for the fragment's latest record.
 * Kind 0 opens the heart rate chart, and any other value opens the relaxation chart. Both send the
 * record id under "recordId" and set "isFromTrend" to true.
 */
package app.journey;

import android.content.Intent;
import android.view.View;

import cn.allenex.flowtime.ui.activity.ChartHrActivity;
import cn.allenex.flowtime.ui.activity.ChartRelaxationActivity;

public final class TrendHrRelaxationClickListener implements View.OnClickListener {
    public final TrendFragment fragment;

    public final int kind;

    public TrendHrRelaxationClickListener(TrendFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick( View view ) {
        switch (this.kind) {
            case 0:
                TrendFragment owner = this.fragment;
                Intent intent = new Intent(owner.requireActivity(), ChartHrActivity.class);
                // The id is fetched on each click rather than stored, so a listener created before
                // new data arrived still opens the newest record.
                intent.putExtra("recordId", owner.getLatestRecordId());
                intent.putExtra("isFromTrend", true);
                owner.startActivity(intent);
                return;
            default:
                TrendFragment owner2 = this.fragment;
                Intent intent2 = new Intent(owner2.requireActivity(), ChartRelaxationActivity.class);
                intent2.putExtra("recordId", owner2.getLatestRecordId());
                intent2.putExtra("isFromTrend", true);
                owner2.startActivity(intent2);
                return;
        }
    }
}
