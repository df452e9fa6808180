/*
 * Click listener for a JournalFragment that, by action index, opens the RR chart (0), the heart
 * rate chart (1) or the feeling tag editor (any other value) for the fragment's recordId. The two
 * chart branches pass a null file name and isFromMeditation=false. Case 0 opens without logging,
 * the other two log an analytics event first, and only case 1 also forwards deviceType.
 */
package app.journey;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import analytics.Analytics;
import cn.allenex.flowtime.ui.activity.ChartHrActivity;
import cn.allenex.flowtime.ui.activity.ChartRRActivity;
import cn.allenex.flowtime.ui.activity.MeditationTagFeelingActivity;
import kotlin.jvm.internal.Intrinsics;

public final class RrHrShortcutClickListener implements android.view.View.OnClickListener {
    public final JournalFragment fragment;
    public final int action;

    public RrHrShortcutClickListener(JournalFragment journalFragment, int action) {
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
                Intent intent = new Intent(journalFragment.getActivity(), (Class<?>) ChartRRActivity.class);
                intent.putExtra("recordId", journalFragment.recordId);
                // The cast makes putExtra resolve to its String overload, storing a null file
                // name.
                intent.putExtra("fileName", (String) null);
                intent.putExtra("isFromMeditation", false);
                // getActivity may be null once the fragment is detached; the chart is then not
                // started.
                Context activity = journalFragment.getActivity();
                if (activity != null) {
                    activity.startActivity(intent);
                    return;
                }
                return;
            case 1:
                Intrinsics.checkNotNullParameter(journalFragment, "this$0");
                // requireActivity throws for a detached fragment, so the analytics call never gets
                // a null context.
                androidx.fragment.app.FragmentActivity activity2 = journalFragment.requireActivity();
                Intrinsics.checkNotNullExpressionValue(activity2, "requireActivity()");
                Analytics.logEvent(activity2, "5204", "Journal 呼吸和谐报表按钮");
                Intent intent2 = new Intent(journalFragment.getActivity(), (Class<?>) ChartHrActivity.class);
                intent2.putExtra("recordId", journalFragment.recordId);
                intent2.putExtra("fileName", (String) null);
                intent2.putExtra("isFromMeditation", false);
                // deviceType is read from the fragment at click time; of the three branches, only
                // this one sends it.
                intent2.putExtra("deviceType", journalFragment.deviceType);
                Context activity3 = journalFragment.getActivity();
                if (activity3 != null) {
                    activity3.startActivity(intent2);
                    return;
                }
                return;
            default:
                Intrinsics.checkNotNullParameter(journalFragment, "this$0");
                androidx.fragment.app.FragmentActivity activity4 = journalFragment.requireActivity();
                Intrinsics.checkNotNullExpressionValue(activity4, "requireActivity()");
                Analytics.logEvent(activity4, "5213", "添加Feeling");
                Intent intent3 = new Intent(journalFragment.getActivity(), (Class<?>) MeditationTagFeelingActivity.class);
                intent3.putExtra("recordId", journalFragment.recordId);
                intent3.putExtra("isFromMeditation", false);
                // This launch goes through requireActivity rather than a null-checked getActivity,
                // so a detached fragment makes this branch fail instead of doing nothing.
                journalFragment.requireActivity().startActivity(intent3);
                return;
        }
    }
}
