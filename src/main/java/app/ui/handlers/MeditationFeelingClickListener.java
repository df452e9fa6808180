/*
 * Click listener for MeditationTagFeelingActivity whose action depends on the kind fixed at
 * construction. Kind 0 closes the activity. Any other kind selects the feeling tag with id 4: it
 * logs an analytics event, resets the feeling backgrounds, records the id in selectedTagId,
 * highlights the upset row and its label, and shows the description for that id.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import analytics.Analytics;
import cn.allenex.flowtime.ui.activity.MeditationTagFeelingActivity;
import cn.allenex.flowtimezh.R;
import androidx.core.content.ContextCompat;

public final class MeditationFeelingClickListener implements View.OnClickListener {
    public final int kind;
    public final MeditationTagFeelingActivity activity;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                MeditationTagFeelingActivity meditationTagFeelingActivity = this.activity;
                // Throws if the activity reference is null, before any UI work starts.
                Intrinsics.checkParameterIsNotNull(meditationTagFeelingActivity, "this$0");
                meditationTagFeelingActivity.finish();
                return;
            default:
                MeditationTagFeelingActivity meditationTagFeelingActivity2 = this.activity;
                Intrinsics.checkParameterIsNotNull(meditationTagFeelingActivity2, "this$0");
                Analytics.logEvent(meditationTagFeelingActivity2, "5404", "Feeling\u586b\u5199\u754c\u9762 Upset");
                // The reset must come before the highlight below; run afterwards, it could undo
                // this row's new background.
                meditationTagFeelingActivity2.resetFeelingBackgrounds();
                // showTagDescription is passed this field, so the id has to be stored before that
                // call. For example, after this click it receives 4.
                meditationTagFeelingActivity2.selectedTagId = 4;
                meditationTagFeelingActivity2.findCachedView(R.id.ll_feeling_upset).setBackground(ContextCompat.getDrawable(meditationTagFeelingActivity2, R.drawable.shape_med_feeling_tag_select_bg));
                ((TextView) meditationTagFeelingActivity2.findCachedView(R.id.tv_upset)).setTextColor(meditationTagFeelingActivity2.getThemedColor(R.color.common_primary_white, R.color.common_primary_white));
                meditationTagFeelingActivity2.showTagDescription(meditationTagFeelingActivity2.selectedTagId);
                return;
        }
    }

    public MeditationFeelingClickListener(MeditationTagFeelingActivity meditationTagFeelingActivity, int kind) {
        this.kind = kind;
        this.activity = meditationTagFeelingActivity;
    }
}
