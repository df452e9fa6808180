/*
 * Handles one sensor-state reading on the meditation screen. A non-zero state schedules the
 * cushion-disconnect action on delayHandler after timeoutMillis, at most once until a zero state
 * clears the flag. A zero state cancels every pending post on that handler. While the sensor panel
 * is ready, zero readings are also counted and switch the panel to its second check page.
 */
package app.ui.handlers;

import android.os.Handler;
import android.view.View;

import cn.allenex.flowtime.ui.activity.MeditationBaseActivity;
import cn.allenex.flowtime.ui.activity.MeditationBaseActivity.CushionDisconnectAction;
import cn.allenex.flowtime.ui.view.SensorCheckAnimateLayout;
import cn.allenex.flowtimezh.R;

public final class SensorCheckTask implements Runnable {
    public final MeditationBaseActivity activity;
    public final int sensorState;

    public SensorCheckTask(MeditationBaseActivity meditationBaseActivity, int sensorState) {
        this.activity = meditationBaseActivity;
        this.sensorState = sensorState;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MeditationBaseActivity this$0 = this.activity;
        int sensorState = this.sensorState;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (sensorState != 0) {
            // pendingReport keeps repeated non-zero readings from queuing more than one delayed
            // action.
            if (!this$0.pendingReport) {
                this$0.pendingReport = true;
                Handler handler = this$0.delayHandler;
                CushionDisconnectAction action = this$0.cushionDisconnectAction;
                handler.postDelayed(new FunctionInvokeTask(action, 0), this$0.timeoutMillis);
            }
        } else {
            this$0.pendingReport = false;
            // Passing null removes all callbacks and messages on delayHandler, not only the
            // disconnect action.
            this$0.delayHandler.removeCallbacksAndMessages(null);
        }
        if (this$0.sensorPanelReady) {
            if (sensorState != 0) {
                this$0.sensorPending = false;
                // A non-zero reading resets the count. Example: readings 0, 0, 1, 0 leave the
                // count at 1.
                this$0.pendingCount = 0;
            } else if (!this$0.sensorPending) {
                // the fifth zero reading in a row switches to the second check page
                int count = this$0.pendingCount + 1;
                this$0.pendingCount = count;
                // Setting sensorPending stops further counting, so the page switch happens once
                // until a non-zero reading clears it.
                if (count == 5) {
                    this$0.sensorPending = true;
                    this$0.findViewCached(R.id.card_2).setVisibility(View.VISIBLE);
                    this$0.findViewCached(R.id.card_3).setVisibility(View.GONE);
                    ((SensorCheckAnimateLayout) this$0.findViewCached(R.id.sensor_check_animate_layout)).toSecondPage();
                }
            }
        }
    }
}
