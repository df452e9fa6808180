/*
 * Switch listener that stores an isHasFlowtime flag in AppPreferences and then updates
 * DailyGoalSettingsActivity to match. The stored value is the inverse of the switch: checking it
 * writes false and disables the coherence controls, while unchecking writes true and enables them.
 * In both branches the preference is written before refreshGoalRing runs.
 */
package app.ui.handlers;

import android.widget.CompoundButton;

import kotlin.jvm.internal.Intrinsics;
import cn.allenex.flowtime.app.AppPreferences;
import cn.allenex.flowtime.ui.activity.DailyGoalSettingsActivity;

public final class FlowtimeToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final DailyGoalSettingsActivity activity;

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        DailyGoalSettingsActivity dailyGoalSettingsActivity = this.activity;
        Intrinsics.checkParameterIsNotNull(dailyGoalSettingsActivity, "this$0");
        if (isChecked) {
            AppPreferences preferences = AppPreferences.getInstance();
            // Locking the shared preferences instance keeps this edit from interleaving with other
            // code that locks the same object.
            synchronized (preferences) {
                preferences.getEditor().putBoolean("isHasFlowtime", false).apply();
            }
            dailyGoalSettingsActivity.refreshGoalRing();
            dailyGoalSettingsActivity.disableCoherenceControls();
            return;
        }
        // Reached only when the switch was turned off.
        AppPreferences preferences = AppPreferences.getInstance();
        synchronized (preferences) {
            preferences.getEditor().putBoolean("isHasFlowtime", true).apply();
        }
        dailyGoalSettingsActivity.refreshGoalRing();
        dailyGoalSettingsActivity.enableCoherenceControls();
    }

    public FlowtimeToggleListener(DailyGoalSettingsActivity dailyGoalSettingsActivity) {
        this.activity = dailyGoalSettingsActivity;
    }
}
