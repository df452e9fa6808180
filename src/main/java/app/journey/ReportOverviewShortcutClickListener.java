/*
 * Click listener for a JournalFragment whose action index chooses a report screen for the
 * fragment's recordId: case 0 opens the coherence chart, case 1 the report overview, and any other
 * value the attention chart. Case 1 and the default log an analytics event through
 * requireActivity, then start the intent only when getActivity is non-null. Case 0 logs nothing
 * and starts the screen through the fragment itself.
 */
package app.journey;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import analytics.Analytics;
import cn.allenex.flowtime.ui.activity.ChartAttentionActivity;
import cn.allenex.flowtime.ui.activity.ChartCoherenceActivity;
import cn.allenex.flowtime.ui.activity.ReportOverviewActivity;
import kotlin.jvm.internal.Intrinsics;

public final class ReportOverviewShortcutClickListener implements android.view.View.OnClickListener {
    public final JournalFragment fragment;
    public final int action;

    public ReportOverviewShortcutClickListener(JournalFragment journalFragment, int action) {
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
                // Fragment.startActivity requires the fragment to be attached to a host; otherwise
                // the framework throws.
                Intent intent0 = new Intent(journalFragment.getActivity(), (Class<?>) ChartCoherenceActivity.class);
                intent0.putExtra("recordId", journalFragment.recordId);
                journalFragment.startActivity(intent0);
                return;
            case 1:
                Intrinsics.checkNotNullParameter(journalFragment, "this$0");
                androidx.fragment.app.FragmentActivity activity = journalFragment.requireActivity();
                Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
                Analytics.logEvent(activity, "5207", "Journal 课程详情报表按钮");
                Intent intent = new Intent(journalFragment.getActivity(), (Class<?>) ReportOverviewActivity.class);
                intent.putExtra("recordId", journalFragment.recordId);
                // Casting null to String selects the String overload of putExtra.
                intent.putExtra("fileName", (String) null);
                intent.putExtra("isFromMeditation", false);
                // Only the overview also receives the meditation tag id, which is read from the
                // fragment at click time.
                intent.putExtra("tagId", journalFragment.getMeditationTagId());
                Context activity2 = journalFragment.getActivity();
                // With no host activity, the click ends without opening the overview.
                if (activity2 != null) {
                    activity2.startActivity(intent);
                    return;
                }
                return;
            default:
                Intrinsics.checkNotNullParameter(journalFragment, "this$0");
                androidx.fragment.app.FragmentActivity activity3 = journalFragment.requireActivity();
                Intrinsics.checkNotNullExpressionValue(activity3, "requireActivity()");
                // This uses the same event code as the relaxation chart button in
                // ReportShortcutClickListener.
                Analytics.logEvent(activity3, "5205", "Journal 放松度和注意力报表按钮");
                Intent intent2 = new Intent(journalFragment.getActivity(), (Class<?>) ChartAttentionActivity.class);
                intent2.putExtra("recordId", journalFragment.recordId);
                intent2.putExtra("fileName", (String) null);
                intent2.putExtra("isFromMeditation", false);
                Context activity4 = journalFragment.getActivity();
                if (activity4 != null) {
                    activity4.startActivity(intent2);
                    return;
                }
                return;
        }
    }
}
