/*
 * Two actions on the unguided preset screen, chosen by kind. Kind 0 starts a custom time choice:
 * it clears the selected flag on every preset time, refreshes the list, clears the activity's
 * selection and shows the time picker. Any other kind confirms the picker by asking it to return
 * its value. Each action logs its own analytics event.
 */
package app.ui.handlers;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.allenex.flowtime.ui.activity.UnguidePreSettingsActivity;

import com.bigkoo.pickerview.view.BasePickerView;

import analytics.Analytics;
import kotlin.jvm.internal.Intrinsics;
import com.bigkoo.pickerview.view.TimePickerView;

public final class UnguidePresetActionListener implements View.OnClickListener {
    public final UnguidePreSettingsActivity activity;
    public final int kind;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                UnguidePreSettingsActivity activity = this.activity;
                int defaultCode = UnguidePreSettingsActivity.DEFAULT_CODE;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Analytics.logEvent(activity, "5306", "Journal 自定义");
                // The loop runs once per index from 0 to size - 1. For a size of 3 it deselects
                // items 0, 1 and 2; an empty list skips it.
                int size = activity.timeList.size();
                if (size > 0) {
                    int i = 0;
                    while (true) {
                        int i2 = i + 1;
                        activity.timeList.get(i).setSelected(false);
                        if (i2 >= size) {
                            break;
                        }
                        i = i2;
                    }
                }
                RecyclerView.Adapter adapter = activity.timeAdapter;
                if (adapter != null) {
                    // A full refresh is used because every row may have changed.
                    adapter.notifyDataSetChanged();
                }
                activity.clearSelection();
                BasePickerView basePickerView = activity.pickView;
                if (basePickerView != null) {
                    // A null picker leaves the presets cleared without opening anything.
                    basePickerView.show();
                    return;
                }
                return;
            }
            default: {
                UnguidePreSettingsActivity activity = this.activity;
                int defaultCode = UnguidePreSettingsActivity.DEFAULT_CODE;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Analytics.logEvent(activity, "5307", "Journal 自定义时间确定");
                TimePickerView timePickerView = activity.pickView;
                if (timePickerView != null) {
                    // Asks the picker to deliver its current value; with no picker, only the event
                    // is logged.
                    timePickerView.returnData();
                    return;
                }
                return;
            }
        }
    }

    public UnguidePresetActionListener(UnguidePreSettingsActivity unguidePreSettingsActivity, int kind) {
        this.kind = kind;
        this.activity = unguidePreSettingsActivity;
    }
}
