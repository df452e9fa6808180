/*
 * Runs one of two deferred actions picked by taskId: id 0 reports a font retrieval failure with
 * the stored code to a FontCallback, and any other id treats the target as a
 * MeditationBaseActivity and applies a sensor state code to it. For the activity, a nonzero state
 * arms a single delayed headband-disconnect action on uiHandler and a zero state cancels it. While
 * the sensor panel is ready, consecutive zero states are also counted so the panel can switch to
 * its second card.
 */
package app.meditation.callbacks;

import android.os.Handler;
import android.view.View;

import androidx.core.content.res.ResourcesCompat.FontCallback;
import app.ui.handlers.FunctionInvokeTask;

import cn.allenex.flowtime.ui.activity.MeditationBaseActivity;
import cn.allenex.flowtime.ui.activity.MeditationBaseActivity.HeadbandDisconnectAction;
import cn.allenex.flowtime.ui.view.SensorCheckAnimateLayout;
import cn.allenex.flowtimezh.R;

import kotlin.jvm.internal.Intrinsics;

public final class SensorStateRunnable implements Runnable {
    public final int taskId;
    public final int code;
    public final Object target;

    public SensorStateRunnable(Object target, int code, int taskId) {
        this.taskId = taskId;
        this.target = target;
        this.code = code;
    }

    @Override
    public final void run() {
        switch (this.taskId) {
            case 0:
                ((FontCallback) this.target).onFontRetrievalFailed(this.code);
                return;
            default:
                MeditationBaseActivity meditationBaseActivity = (MeditationBaseActivity) this.target;
                int state = this.code;
                Intrinsics.checkNotNullParameter(meditationBaseActivity, "this$0");
                // State 0 cancels the pending disconnect; passing null to
                // removeCallbacksAndMessages clears every callback and message queued on
                // uiHandler, not only that action.
                if (state == 0) {
                    meditationBaseActivity.pendingTagSubmit = false;
                    meditationBaseActivity.uiHandler.removeCallbacksAndMessages(null);
                } else if (!meditationBaseActivity.pendingTagSubmit) {
                    meditationBaseActivity.pendingTagSubmit = true;
                    Handler handler = meditationBaseActivity.uiHandler;
                    HeadbandDisconnectAction action = meditationBaseActivity.headbandDisconnectAction;
                    handler.postDelayed(new FunctionInvokeTask(action, 0), meditationBaseActivity.timeoutMillis);
                }
                if (meditationBaseActivity.sensorPanelReady) {
                    if (state == 0) {
                        if (!meditationBaseActivity.sensorPending) {
                            // Only zero states count, and only while sensorPending is false; for
                            // example, five zero states in a row switch the cards once, after
                            // which counting stops until a nonzero state arrives.
                            int count = meditationBaseActivity.pendingCount + 1;
                            meditationBaseActivity.pendingCount = count;
                            if (count == 5) {
                                meditationBaseActivity.sensorPending = true;
                                meditationBaseActivity.findViewCached(R.id.card_2).setVisibility(View.VISIBLE);
                                meditationBaseActivity.findViewCached(R.id.card_3).setVisibility(View.GONE);
                                ((SensorCheckAnimateLayout) meditationBaseActivity.findViewCached(R.id.sensor_check_animate_layout)).toSecondPage();
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    // Any nonzero state restarts the count, so four zeros, one nonzero and then
                    // four more zeros never reach 5.
                    meditationBaseActivity.sensorPending = false;
                    meditationBaseActivity.pendingCount = 0;
                    return;
                }
                return;
        }
    }
}
