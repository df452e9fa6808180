/*
 * Reacts to the reminder on/off switch. It stores the new state on the activity, shows or hides
 * the time setting row, and saves the enabled flag, repeat days and time together.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.CompoundButton;

import cn.allenex.flowtime.ui.activity.ReminderActivity;
import cn.allenex.flowtimezh.R;

import analytics.Analytics;
import kotlin.jvm.internal.Intrinsics;

public final class ReminderSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final ReminderActivity activity;

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        ReminderActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // The field is set before saving, so saveReminderSetting receives the new state.
        this.activity.enabled = isChecked;
        if (isChecked) {
            // Only turning the switch on is logged.
            Analytics.logEvent(activity, "1601", "闹钟提醒界面 开启闹钟");
            activity.findViewCached(R.id.ll_time_setting).setVisibility(View.VISIBLE);
        } else {
            activity.findViewCached(R.id.ll_time_setting).setVisibility(View.GONE);
        }
        this.activity.saveReminderSetting(this.activity.enabled, this.activity.daysOfWeek, this.activity.time);
    }

    public ReminderSwitchListener(ReminderActivity reminderActivity) {
        this.activity = reminderActivity;
    }
}
