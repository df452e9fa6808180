/*
 * Toggles day "1" (kind 0) or day "6" (any other kind) in the repeat screen's selectedDays and
 * keeps that day's check mark in step. The check mark's visibility, not the collection, decides
 * whether a click adds or removes the day.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.ImageView;

import cn.allenex.flowtime.ui.activity.ReminderRepeatActivity;
import cn.allenex.flowtimezh.R;

public final class ReminderDayClickListener implements View.OnClickListener {
    public final int kind;
    public final ReminderRepeatActivity activity;

    public ReminderDayClickListener(ReminderRepeatActivity reminderRepeatActivity, int kind) {
        this.kind = kind;
        this.activity = reminderRepeatActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ReminderRepeatActivity this$0 = this.activity;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$0, "this$0");
                ImageView imageView = (ImageView) this$0.findViewCached(R.id.iv_check_1);
                // getVisibility() == 0 means View.VISIBLE, so a hidden mark is treated as an
                // unselected day. Adding is skipped when seven days are already selected.
                if (!(imageView.getVisibility() == 0)) {
                    if (this$0.selectedDays.size() != 7) {
                        this$0.findViewCached(R.id.iv_check_1).setVisibility(View.VISIBLE);
                        this$0.selectedDays.add("1");
                        return;
                    }
                    return;
                } else if (this$0.selectedDays.size() != 1) {
                    this$0.selectedDays.remove("1");
                    this$0.findViewCached(R.id.iv_check_1).setVisibility(View.GONE);
                    return;
                } else {
                    return;
                }
            // Any kind other than 0 runs the same toggle for day "6" and its own mark.
            default:
                ReminderRepeatActivity this$02 = this.activity;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$02, "this$0");
                ImageView imageView2 = (ImageView) this$02.findViewCached(R.id.iv_check_6);
                if (!(imageView2.getVisibility() == 0)) {
                    if (this$02.selectedDays.size() != 7) {
                        this$02.findViewCached(R.id.iv_check_6).setVisibility(View.VISIBLE);
                        this$02.selectedDays.add("6");
                        return;
                    }
                    return;
                } else if (this$02.selectedDays.size() != 1) {
                    this$02.findViewCached(R.id.iv_check_6).setVisibility(View.GONE);
                    this$02.selectedDays.remove("6");
                    return;
                } else {
                    return;
                }
        }
    }
}
