/*
 * Click listener for a TrendFragment. Action 0 opens the sessions list with no extras; any other
 * value opens the HRV chart for the fragment's recordId with isFromTrend set to true.
 */
package app.journey;

import android.content.Intent;
import android.view.View;

import cn.allenex.flowtime.ui.activity.ChartHrvActivity;
import cn.allenex.flowtime.ui.activity.SessionsListActivity;
import kotlin.jvm.internal.Intrinsics;

public final class TrendHrvClickListener implements android.view.View.OnClickListener {
    public final TrendFragment fragment;
    public final int action;

    public TrendHrvClickListener(TrendFragment trendFragment, int action) {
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
                Intent intent = new Intent(trendFragment.getActivity(), (Class<?>) SessionsListActivity.class);
                // Fragment.startActivity requires the fragment to be attached to its host.
                trendFragment.startActivity(intent);
                return;
            default:
                Intrinsics.checkNotNullParameter(trendFragment, "this$0");
                // Unlike the journal listeners, this launch sends no deviceType, file name or
                // isFromMeditation flag.
                Intent intent2 = new Intent(trendFragment.requireActivity(), (Class<?>) ChartHrvActivity.class);
                intent2.putExtra("recordId", trendFragment.getRecordId());
                intent2.putExtra("isFromTrend", true);
                trendFragment.startActivity(intent2);
                return;
        }
    }
}
