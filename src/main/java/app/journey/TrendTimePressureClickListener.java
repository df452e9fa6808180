/*
 * Click handler on the trend screen that opens a chart for the fragment's latest record. Kind 0
 * opens the meditation time chart, and any other value opens the pressure chart. The id is read at
 * click time and sent under "recordId".
 */
package app.journey;

import android.content.Intent;
import android.view.View;

import cn.allenex.flowtime.ui.activity.ChartMeditationTimeActivity;
import cn.allenex.flowtime.ui.activity.ChartPressureActivity;

public final class TrendTimePressureClickListener implements View.OnClickListener {
    public final TrendFragment fragment;

    public final int kind;

    public TrendTimePressureClickListener(TrendFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick( View view ) {
        switch (this.kind) {
            case 0:
                TrendFragment owner = this.fragment;
                Intent intent = new Intent(owner.requireActivity(), ChartMeditationTimeActivity.class);
                // Only "recordId" is sent here; the pressure branch below also sets "isFromTrend"
                // to true.
                intent.putExtra("recordId", owner.getLatestRecordId());
                owner.startActivity(intent);
                return;
            default:
                TrendFragment owner2 = this.fragment;
                Intent intent2 = new Intent(owner2.requireActivity(), ChartPressureActivity.class);
                intent2.putExtra("recordId", owner2.getLatestRecordId());
                intent2.putExtra("isFromTrend", true);
                owner2.startActivity(intent2);
                return;
        }
    }
}
