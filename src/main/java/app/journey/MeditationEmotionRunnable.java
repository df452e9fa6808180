/*
 * Runnable for MeditationFragment with two jobs chosen by kind. Kind 0 finds the view tagged
 * "Emotion" under rootView and shows its attention loading state. Any other value handles a failed
 * Bluetooth scan: it steps the retry delay in lastDataTime, requeues reconnectTask while
 * isDeviceConnecting holds, and logs the failure.
 */
package app.journey;

import android.view.View;

import cn.allenex.flowtime.ui.fragment.MeditationFragment;
import cn.allenex.flowtime.ui.view.MeditationEmotionView;

import app.bootstrap.AppLogger;

public final class MeditationEmotionRunnable implements Runnable {
    public final MeditationFragment fragment;

    public final int kind;

    public MeditationEmotionRunnable(MeditationFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MeditationFragment owner = this.fragment;
                View view = owner.rootView;
                MeditationEmotionView view2;
                // A null rootView, or no view with the tag, makes this run do nothing.
                if (view != null && (view2 = (MeditationEmotionView) view.findViewWithTag("Emotion")) != null) {
                    view2.showAttentionLoading();
                    return;
                }
                return;
            default:
                MeditationFragment owner2 = this.fragment;
                // When no connection attempt is running, the UI switches to disconnected at once;
                // during an attempt, this happens only at the final step of the ladder.
                if (!owner2.isDeviceConnecting) {
                    owner2.isBluetoothConnected = false;
                    owner2.updateInterruptView();
                }
                // Back off the retry delay: 5s, 15s, 30s, 60s, then give up
                long j = owner2.lastDataTime;
                // For example, lastDataTime 15000 becomes 30000 and the reconnect is queued 30 s
                // out; a value outside the ladder is left as it is and reused as the delay.
                if (j == 0) {
                    owner2.lastDataTime = 5000L;
                } else if (j == 5000) {
                    owner2.lastDataTime = 15000L;
                } else if (j == 15000) {
                    owner2.lastDataTime = 30000L;
                } else if (j == 30000) {
                    owner2.lastDataTime = 60000L;
                } else if (j == 60000) {
                    // At 60000, pending reconnects are cancelled and isDeviceConnecting is
                    // cleared, which also stops the requeue below; later runs repeat this step.
                    owner2.reconnectHandler.removeCallbacks(owner2.reconnectTask);
                    owner2.isBluetoothConnected = false;
                    owner2.isDeviceConnecting = false;
                    owner2.updateInterruptView();
                }
                // Read after the ladder, so the give-up step, which clears the flag, queues
                // nothing.
                if (owner2.isDeviceConnecting) {
                    owner2.reconnectHandler.postDelayed(owner2.reconnectTask, owner2.lastDataTime);
                }
                if (AppLogger.instance == null) {
                    synchronized (AppLogger.class) {}
                    if (AppLogger.instance == null) {
                        AppLogger.instance = new AppLogger();
                    }
                }
                AppLogger logger = AppLogger.instance;
                logger.log("Bluetooth scan failed", "");
                return;
        }
    }
}
