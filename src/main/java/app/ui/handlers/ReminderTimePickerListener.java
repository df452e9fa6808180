/*
 * Opens and closes the reminder time picker panel, chosen by kind. Kind 0 only shows the panel.
 * Any other kind hides it, copies the activity's label into the selected time text and saves the
 * current enabled flag, days and time.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.TextView;

import cn.allenex.flowtime.ui.activity.ReminderActivity;
import cn.allenex.flowtimezh.R;

public final class ReminderTimePickerListener implements View.OnClickListener {
    public final ReminderActivity activity;
    public final int kind;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                ReminderActivity activity = this.activity;
                int defaultCode = ReminderActivity.defaultCode;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.findViewCached(R.id.rl_time_picker).setVisibility(View.VISIBLE);
                break;
            }
            default: {
                ReminderActivity activity = this.activity;
                int defaultCode = ReminderActivity.defaultCode;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.findViewCached(R.id.rl_time_picker).setVisibility(View.GONE);
                ((TextView) activity.findViewCached(R.id.tv_select_time)).setText(this.activity.label);
                // Saves whatever time the activity already holds; this listener never reads the
                // picker, so the time must be updated before this click.
                this.activity.saveReminderSetting(this.activity.enabled, this.activity.daysOfWeek, this.activity.time);
                break;
            }
        }
    }

    public ReminderTimePickerListener(ReminderActivity reminderActivity, int kind) {
        this.kind = kind;
        this.activity = reminderActivity;
    }
}
