/*
 * Runnable posted to a MeditationFragment that, depending on kind, either counts a tick or starts
 * an interruption check. Kind 0 clears interrupted, cancels the queued interruptCheckRunnable and
 * increments mode. Any other kind resets mode and queues that check one second later.
 */
package app.journey;

import cn.allenex.flowtime.ui.fragment.MeditationFragment;

public final class MeditationCounterRunnable implements Runnable {
    public final MeditationFragment fragment;

    public final int kind;

    public MeditationCounterRunnable(int i, MeditationFragment meditationFragment) {
        this.kind = i;
        this.fragment = meditationFragment;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        MeditationFragment owner = this.fragment;
        int i = MeditationFragment.DEFAULT_VALUE;
        if (kind != 0) {
            owner.isPaused = false;
            owner.mode = 0;
            owner.interrupted = true;
            owner.mainHandler.postDelayed(owner.interruptCheckRunnable, 1000);
            return;
        }
        owner.interrupted = false;
        owner.mainHandler.removeCallbacks(owner.interruptCheckRunnable);
        int i2 = owner.mode + 1;
        owner.mode = i2;
        // For example, starting from 0, the fifth kind-0 run makes mode 5; onDeviceReconnected
        // fires only if isFinished holds at that exact count, and mode then returns to 0.
        if (i2 == 5 && owner.isFinished) {
            owner.onDeviceReconnected();
            owner.isPaused = true;
            owner.mode = 0;
        }
    }
}
