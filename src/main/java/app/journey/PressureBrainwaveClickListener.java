/*
 * Click listener for a JournalFragment that opens a chart for the fragment's current record. Case
 * 1 opens the brainwave spectrum chart; case 0 and every other value open the pressure chart. Each
 * branch logs an analytics event, then passes recordId, a null file name and
 * isFromMeditation=false.
 */
package app.journey;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import analytics.Analytics;
import cn.allenex.flowtime.ui.activity.ChartBrainwaveActivity;
import cn.allenex.flowtime.ui.activity.ChartPressureActivity;
import kotlin.jvm.internal.Intrinsics;

public final class PressureBrainwaveClickListener implements android.view.View.OnClickListener {
    public final JournalFragment fragment;
    public final int action;

    public PressureBrainwaveClickListener(JournalFragment journalFragment, int action) {
        this.action = action;
        this.fragment = journalFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int action = this.action;
        JournalFragment journalFragment = this.fragment;
        switch (action) {
            case 0:
                Intrinsics.checkNotNullParameter(journalFragment, "this$0");
                // requireActivity fails when the fragment is detached, so a tap on a detached
                // fragment stops here before anything is logged.
                androidx.fragment.app.FragmentActivity activity = journalFragment.requireActivity();
                Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
                Analytics.logEvent(activity, "5206", "Journal 压力报表按钮");
                Intent intent = new Intent(journalFragment.getActivity(), (Class<?>) ChartPressureActivity.class);
                intent.putExtra("recordId", journalFragment.recordId);
                // The cast picks putExtra's String overload, so the extra holds a null String and
                // the call does not resolve ambiguously at compile time.
                intent.putExtra("fileName", (String) null);
                intent.putExtra("isFromMeditation", false);
                // getActivity is read again, and if it is null by this point the chart is not
                // started.
                Context activity2 = journalFragment.getActivity();
                if (activity2 != null) {
                    activity2.startActivity(intent);
                    return;
                }
                return;
            case 1:
                Intrinsics.checkNotNullParameter(journalFragment, "this$0");
                androidx.fragment.app.FragmentActivity activity3 = journalFragment.requireActivity();
                Intrinsics.checkNotNullExpressionValue(activity3, "requireActivity()");
                // The event code and label differ from case 0, so analytics can tell this button
                // apart from the pressure button.
                Analytics.logEvent(activity3, "5202", "Journal 脑波频谱报表按钮");
                Intent intent2 = new Intent(journalFragment.getActivity(), (Class<?>) ChartBrainwaveActivity.class);
                intent2.putExtra("recordId", journalFragment.recordId);
                intent2.putExtra("fileName", (String) null);
                intent2.putExtra("isFromMeditation", false);
                Context activity4 = journalFragment.getActivity();
                if (activity4 != null) {
                    activity4.startActivity(intent2);
                    return;
                }
                return;
            // The default branch repeats case 0 step for step, including its event code, so any
            // action other than 1 behaves like the pressure button.
            default:
                Intrinsics.checkNotNullParameter(journalFragment, "this$0");
                androidx.fragment.app.FragmentActivity activity5 = journalFragment.requireActivity();
                Intrinsics.checkNotNullExpressionValue(activity5, "requireActivity()");
                Analytics.logEvent(activity5, "5206", "Journal 压力报表按钮");
                Intent intent3 = new Intent(journalFragment.getActivity(), (Class<?>) ChartPressureActivity.class);
                intent3.putExtra("recordId", journalFragment.recordId);
                intent3.putExtra("fileName", (String) null);
                intent3.putExtra("isFromMeditation", false);
                Context activity6 = journalFragment.getActivity();
                if (activity6 != null) {
                    activity6.startActivity(intent3);
                    return;
                }
                return;
        }
    }
}
