/*
 * Click listener for the repeat-day screen. Kind 0 toggles day "3" in selectedDays together with
 * its check mark. Any other kind calls returnSelectedDays to hand the chosen days back.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.ImageView;

import cn.allenex.flowtime.ui.activity.ReminderRepeatActivity;
import cn.allenex.flowtimezh.R;

public final class ReminderRepeatClickListener implements View.OnClickListener {
    public final int kind;
    public final ReminderRepeatActivity activity;

    public ReminderRepeatClickListener(ReminderRepeatActivity reminderRepeatActivity, int kind) {
        this.kind = kind;
        this.activity = reminderRepeatActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ReminderRepeatActivity this$0 = this.activity;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$0, "this$0");
                ImageView imageView = (ImageView) this$0.findViewCached(R.id.iv_check_3);
                // A hidden mark adds the day unless seven are already chosen. A visible mark
                // removes it unless it is the only one left, so these clicks never empty the
                // selection. Example: with only "3" selected, tapping it changes nothing.
                if (!(imageView.getVisibility() == 0)) {
                    if (this$0.selectedDays.size() != 7) {
                        this$0.findViewCached(R.id.iv_check_3).setVisibility(View.VISIBLE);
                        this$0.selectedDays.add("3");
                        return;
                    }
                    return;
                } else if (this$0.selectedDays.size() != 1) {
                    this$0.findViewCached(R.id.iv_check_3).setVisibility(View.GONE);
                    this$0.selectedDays.remove("3");
                    return;
                } else {
                    return;
                }
            default:
                ReminderRepeatActivity this$02 = this.activity;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$02, "this$0");
                this$02.returnSelectedDays();
                return;
        }
    }
}
