/*
 * Click listener for a TrendFragment. Action 0 opens daily progress for the current day; any other
 * value opens the brainwave chart for the fragment's recordId with isFromTrend set.
 */
package app.journey;

import android.content.Intent;
import android.view.View;

import app.bootstrap.DateFormatUtils;
import cn.allenex.flowtime.ui.activity.ChartBrainwaveActivity;
import cn.allenex.flowtime.ui.activity.DailyProgressActivity;
import kotlin.jvm.internal.Intrinsics;

public final class TrendBrainwaveClickListener implements android.view.View.OnClickListener {
    public final TrendFragment fragment;
    public final int action;

    public TrendBrainwaveClickListener(TrendFragment trendFragment, int action) {
        this.action = action;
        this.fragment = trendFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int action = this.action;
        TrendFragment trendFragment = this.fragment;
        switch (action) {
            case 0:
                Intrinsics.checkNotNullParameter(trendFragment, "this$0");
                Intent intent = new Intent(trendFragment.getActivity(), (Class<?>) DailyProgressActivity.class);
                // The date extra is the current time formatted with the yyyy-MM-dd pattern, which
                // gives a day string with no time part.
                intent.putExtra("date", DateFormatUtils.format(System.currentTimeMillis(), "yyyy-MM-dd"));
                trendFragment.startActivity(intent);
                return;
            default:
                Intrinsics.checkNotNullParameter(trendFragment, "this$0");
                // requireActivity fails when the fragment is detached. This launch sends only
                // recordId and isFromTrend, with no file name or meditation flag.
                Intent intent2 = new Intent(trendFragment.requireActivity(), (Class<?>) ChartBrainwaveActivity.class);
                intent2.putExtra("recordId", trendFragment.getRecordId());
                intent2.putExtra("isFromTrend", true);
                trendFragment.startActivity(intent2);
                return;
        }
    }
}
