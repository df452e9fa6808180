/*
 * Click listener bound to a JournalFragment. The action index, fixed at construction, picks one of
 * three screens for the fragment's current record: case 0 opens the meditation time chart, case 1
 * the HRV chart, and any other value the diary tag editor. Each branch reads recordId from the
 * fragment at click time, so the screen shows whichever record the fragment holds when tapped.
 */
package app.journey;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import analytics.Analytics;
import cn.allenex.flowtime.ui.activity.ChartHrvActivity;
import cn.allenex.flowtime.ui.activity.ChartMeditationTimeActivity;
import cn.allenex.flowtime.ui.activity.MeditationTagDiaryCheckActivity;
import kotlin.jvm.internal.Intrinsics;

public final class HrvReportShortcutClickListener implements android.view.View.OnClickListener {
    public final JournalFragment fragment;
    public final int action;

    public HrvReportShortcutClickListener(JournalFragment journalFragment, int action) {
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
                Intent intent = new Intent(journalFragment.getActivity(), (Class<?>) ChartMeditationTimeActivity.class);
                intent.putExtra("recordId", journalFragment.recordId);
                journalFragment.startActivity(intent);
                return;
            case 1:
                Intrinsics.checkNotNullParameter(journalFragment, "this$0");
                // requireActivity fails if the fragment is no longer attached, so the analytics
                // call never receives a null context.
                androidx.fragment.app.FragmentActivity activity = journalFragment.requireActivity();
                Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
                Analytics.logEvent(activity, "5203", "Journal HRV报表按钮");
                Intent intent2 = new Intent(journalFragment.getActivity(), (Class<?>) ChartHrvActivity.class);
                intent2.putExtra("recordId", journalFragment.recordId);
                // The String cast selects the String overload of putExtra, which stores an
                // explicit null file name.
                intent2.putExtra("fileName", (String) null);
                intent2.putExtra("isFromMeditation", false);
                // deviceType is copied from the fragment along with recordId; of the three
                // branches, only this one forwards it.
                intent2.putExtra("deviceType", journalFragment.deviceType);
                Context activity2 = journalFragment.getActivity();
                // getActivity can return null once the fragment is detached; in that case the
                // chart is not opened and the click has no further effect.
                if (activity2 != null) {
                    activity2.startActivity(intent2);
                    return;
                }
                return;
            default:
                Intrinsics.checkNotNullParameter(journalFragment, "this$0");
                androidx.fragment.app.FragmentActivity activity3 = journalFragment.requireActivity();
                Intrinsics.checkNotNullExpressionValue(activity3, "requireActivity()");
                Analytics.logEvent(activity3, "5214", "添加Diary");
                Intent intent3 = new Intent(journalFragment.getActivity(), (Class<?>) MeditationTagDiaryCheckActivity.class);
                intent3.putExtra("isFromMeditation", false);
                intent3.putExtra("recordId", journalFragment.recordId);
                // This branch starts the activity through requireActivity, so a detached fragment
                // makes it fail instead of silently skipping.
                journalFragment.requireActivity().startActivity(intent3);
                return;
        }
    }
}
