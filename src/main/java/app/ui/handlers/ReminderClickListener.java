/*
 * Handles two clicks on the reminder screen, chosen by kind. Kind 0 opens the repeat-day picker,
 * passing the current days as the reminderDays extra, and waits for a result under the activity's
 * day-select request code. Any other kind finishes the activity.
 */
package app.ui.handlers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.allenex.flowtime.ui.activity.ReminderActivity;
import cn.allenex.flowtime.ui.activity.ReminderRepeatActivity;

public final class ReminderClickListener implements View.OnClickListener {
    public final ReminderActivity activity;
    public final int kind;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                Activity activity = this.activity;
                int defaultCode = ReminderActivity.defaultCode;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
                Intent intent = new Intent(activity, ReminderRepeatActivity.class);
                intent.putExtra("reminderDays", this.activity.daysOfWeek);
                // The picked days come back through the reminder activity's onActivityResult under
                // this request code.
                this.activity.startActivityForResult(intent, this.activity.daySelectRequestCode);
                break;
            }
            default: {
                Activity activity = this.activity;
                int defaultCode = ReminderActivity.defaultCode;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.finish();
                break;
            }
        }
    }

    public ReminderClickListener(ReminderActivity reminderActivity, int kind) {
        this.kind = kind;
        this.activity = reminderActivity;
    }
}
