/*
 * Click listener for MeditationTagFeelingActivity whose action depends on the kind fixed at
 * construction. Kind 0 logs an edit event and calls showFeelingSelection. Any other kind selects
 * feeling tag id 5 and highlights the sleepy row and label. The selection steps follow the same
 * order as MeditationFeelingClickListener, which sets id 4 for the upset row.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import analytics.Analytics;
import cn.allenex.flowtime.ui.activity.MeditationTagFeelingActivity;
import cn.allenex.flowtimezh.R;
import androidx.core.content.ContextCompat;

public final class MeditationFeelingTagListener implements View.OnClickListener {
    public final int kind;
    public final MeditationTagFeelingActivity activity;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                MeditationTagFeelingActivity meditationTagFeelingActivity = this.activity;
                Intrinsics.checkParameterIsNotNull(meditationTagFeelingActivity, "this$0");
                Analytics.logEvent(meditationTagFeelingActivity, "5407", "Feeling编辑");
                // No tag state is touched on this path; only the selection view is opened.
                meditationTagFeelingActivity.showFeelingSelection();
                return;
            default:
                MeditationTagFeelingActivity meditationTagFeelingActivity2 = this.activity;
                Intrinsics.checkParameterIsNotNull(meditationTagFeelingActivity2, "this$0");
                Analytics.logEvent(meditationTagFeelingActivity2, "5405", "Feeling填写界面 Sleepy");
                // Resetting before the sleepy row is highlighted keeps that highlight from being
                // undone by the reset.
                meditationTagFeelingActivity2.resetFeelingBackgrounds();
                // Stored before showTagDescription, which is passed this field and so receives 5.
                meditationTagFeelingActivity2.selectedTagId = 5;
                meditationTagFeelingActivity2.findCachedView(R.id.ll_feeling_sleepy).setBackground(ContextCompat.getDrawable(meditationTagFeelingActivity2, R.drawable.shape_med_feeling_tag_select_bg));
                ((TextView) meditationTagFeelingActivity2.findCachedView(R.id.tv_sleepy)).setTextColor(meditationTagFeelingActivity2.getThemedColor(R.color.common_primary_white, R.color.common_primary_white));
                meditationTagFeelingActivity2.showTagDescription(meditationTagFeelingActivity2.selectedTagId);
                return;
        }
    }

    public MeditationFeelingTagListener(MeditationTagFeelingActivity meditationTagFeelingActivity, int kind) {
        this.kind = kind;
        this.activity = meditationTagFeelingActivity;
    }
}
