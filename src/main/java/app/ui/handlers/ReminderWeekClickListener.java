/*
 * Toggles day "2" (kind 0) or day "7" (any other kind) in the repeat screen's selectedDays and
 * keeps that day's check mark in step. The mark's visibility decides whether a click adds or
 * removes the day.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.ImageView;

import cn.allenex.flowtime.ui.activity.ReminderRepeatActivity;
import cn.allenex.flowtimezh.R;

public final class ReminderWeekClickListener implements View.OnClickListener {
    public final int kind;
    public final ReminderRepeatActivity activity;

    public ReminderWeekClickListener(ReminderRepeatActivity reminderRepeatActivity, int kind) {
        this.kind = kind;
        this.activity = reminderRepeatActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ReminderRepeatActivity this$0 = this.activity;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$0, "this$0");
                ImageView imageView = (ImageView) this$0.findViewCached(R.id.iv_check_2);
                // A hidden mark (visibility other than 0, View.VISIBLE) adds the day, but only if
                // fewer than seven days are selected.
                if (!(imageView.getVisibility() == 0)) {
                    if (this$0.selectedDays.size() != 7) {
                        this$0.findViewCached(R.id.iv_check_2).setVisibility(View.VISIBLE);
                        this$0.selectedDays.add("2");
                        return;
                    }
                    return;
                } else if (this$0.selectedDays.size() != 1) {
                    this$0.findViewCached(R.id.iv_check_2).setVisibility(View.GONE);
                    this$0.selectedDays.remove("2");
                    return;
                } else {
                    return;
                }
            // Any kind other than 0 runs the same toggle for day "7" and its own mark.
            default:
                ReminderRepeatActivity this$02 = this.activity;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$02, "this$0");
                ImageView imageView2 = (ImageView) this$02.findViewCached(R.id.iv_check_7);
                if (!(imageView2.getVisibility() == 0)) {
                    if (this$02.selectedDays.size() != 7) {
                        this$02.findViewCached(R.id.iv_check_7).setVisibility(View.VISIBLE);
                        this$02.selectedDays.add("7");
                        return;
                    }
                    return;
                } else if (this$02.selectedDays.size() != 1) {
                    this$02.findViewCached(R.id.iv_check_7).setVisibility(View.GONE);
                    this$02.selectedDays.remove("7");
                    return;
                } else {
                    return;
                }
        }
    }
}
