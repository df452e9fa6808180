/*
 * Two clicks on the unguided preset screen, chosen by kind. Kind 0 opens the meditation time
 * setting screen. Any other kind cancels a custom time choice: it logs an event, hides the time
 * dialog and dismisses the picker if one exists.
 */
package app.ui.handlers;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.allenex.flowtime.ui.activity.MeditationTimeSettingActivity;
import cn.allenex.flowtime.ui.activity.UnguidePreSettingsActivity;

import com.bigkoo.pickerview.view.BasePickerView;

import analytics.Analytics;
import kotlin.jvm.internal.Intrinsics;

public final class UnguidePresetClickListener implements View.OnClickListener {
    public final UnguidePreSettingsActivity activity;
    public final int kind;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                Context context = activity;
                int defaultCode = UnguidePreSettingsActivity.DEFAULT_CODE;
                Intrinsics.checkNotNullParameter(context, "this$0");
                Intent intent = new Intent(context, MeditationTimeSettingActivity.class);
                // A plain start with no extras and no result request, so nothing returns to this
                // screen.
                context.startActivity(intent);
                break;
            }
            default: {
                UnguidePreSettingsActivity activity = this.activity;
                int defaultCode = UnguidePreSettingsActivity.DEFAULT_CODE;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Analytics.logEvent(activity, "5308", "Journal 自定义时间取消");
                // The dialog is hidden before the picker is dismissed; with a null picker, the
                // dialog is still hidden.
                activity.hideTimeDialog();
                BasePickerView basePickerView = activity.pickView;
                if (basePickerView != null) {
                    basePickerView.dismiss();
                    break;
                }
            }
            break;
        }
    }

    public UnguidePresetClickListener(UnguidePreSettingsActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
}
