/*
 * Click listener for a JournalFragment with two behaviours, both for the fragment's current
 * recordId. Action 0 opens the coherence chart; any other value logs an analytics event and opens
 * the relaxation chart.
 */
package app.journey;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import analytics.Analytics;
import cn.allenex.flowtime.ui.activity.ChartCoherenceActivity;
import cn.allenex.flowtime.ui.activity.ChartRelaxationActivity;
import kotlin.jvm.internal.Intrinsics;

public final class ReportShortcutClickListener implements android.view.View.OnClickListener {
    public final JournalFragment fragment;
    public final int action;

    public ReportShortcutClickListener(JournalFragment journalFragment, int action) {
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
                // No analytics event is logged here, and the fragment starts the activity itself,
                // which requires the fragment to be attached.
                Intent intent = new Intent(journalFragment.getActivity(), (Class<?>) ChartCoherenceActivity.class);
                intent.putExtra("recordId", journalFragment.recordId);
                journalFragment.startActivity(intent);
                return;
            default:
                Intrinsics.checkNotNullParameter(journalFragment, "this$0");
                // requireActivity makes a detached fragment fail here instead of logging with a
                // null context.
                androidx.fragment.app.FragmentActivity activity = journalFragment.requireActivity();
                Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
                Analytics.logEvent(activity, "5205", "Journal 放松度和注意力报表按钮");
                Intent intent2 = new Intent(journalFragment.getActivity(), (Class<?>) ChartRelaxationActivity.class);
                intent2.putExtra("recordId", journalFragment.recordId);
                // The String cast selects the matching putExtra overload for the null file name.
                intent2.putExtra("fileName", (String) null);
                intent2.putExtra("isFromMeditation", false);
                Context activity2 = journalFragment.getActivity();
                // If the host activity is null, the chart is simply not opened.
                if (activity2 != null) {
                    activity2.startActivity(intent2);
                    return;
                }
                return;
        }
    }
}
