/*
 * Runnable for MeditationFragment chosen by kind. Kind 0 shows the HRV loading cover on the view
 * tagged "Heart". Any other value handles the end of data collection: it marks the session
 * finished, stops collection through DeviceController and ends the "net" session that
 * MeditationStateRunnable begins. It then steps the delay in lastReceiveTime and, while isNetReady
 * holds, schedules onNetRestore on timeoutHandler under RESTORE_TOKEN so the final step can cancel
 * it.
 */
package app.journey;

import android.os.Handler;
import android.os.SystemClock;
import android.view.View;

import cn.allenex.flowtime.ui.fragment.MeditationFragment;
import cn.allenex.flowtime.ui.view.MeditationHeartView;

import app.ui.handlers.FunctionInvokeTask;
import app.bootstrap.DeviceController;
import app.bootstrap.AppLogger;
import app.report.NetworkStateReporter;

public final class MeditationHrvRunnable implements Runnable {
    /**
     * Token shared by all instances of this class; removeCallbacksAndMessages at the give-up step
     * clears only callbacks posted with this same object.
     */
    private static final Object RESTORE_TOKEN = new Object();

    public final MeditationFragment fragment;

    public final int kind;

    public MeditationHrvRunnable(MeditationFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MeditationFragment owner = this.fragment;
                View view = owner.rootView;
                MeditationHeartView view2;
                if (view != null && (view2 = (MeditationHeartView) view.findViewWithTag("Heart")) != null) {
                    view2.showHRVLoadingCover();
                    return;
                }
                return;
            default:
                MeditationFragment owner2 = this.fragment;
                Class<AppLogger> loggerClass = AppLogger.class;
                owner2.isFinished = true;
                owner2.showLoadingCovers();
                // The interrupt view is refreshed here only when the network is already not ready;
                // a ready network goes on to schedule a restore.
                if (!owner2.isNetReady) {
                    owner2.updateInterruptView();
                }
                if (AppLogger.instance == null) {
                    synchronized (loggerClass) {}
                    if (AppLogger.instance == null) {
                        AppLogger.instance = new AppLogger();
                    }
                }
                AppLogger logger = AppLogger.instance;
                logger.log("Bluetooth finish eeg", "");
                if (AppLogger.instance == null) {
                    synchronized (loggerClass) {}
                    if (AppLogger.instance == null) {
                        AppLogger.instance = new AppLogger();
                    }
                }
                AppLogger logger2 = AppLogger.instance;
                logger2.log("Bluetooth finish hr", "");
                // Collection is stopped before the network session ends and before any restore is
                // scheduled.
                DeviceController.INSTANCE.getResolver().stopCollection();
                // The reporter is created on first use; the second check inside the lock prevents
                // a second creation by a thread that was waiting for the lock.
                if (NetworkStateReporter.instance == null) {
                    synchronized (NetworkStateReporter.class) {
                        if (NetworkStateReporter.instance == null) {
                            NetworkStateReporter.instance = new NetworkStateReporter();
                        }
                    }
                }
                NetworkStateReporter reporter = NetworkStateReporter.instance;
                reporter.endSession("net");
                // Back off the retry delay: 5s, 15s, 30s, 60s, then give up
                long j = owner2.lastReceiveTime;
                // For example, the first run moves lastReceiveTime from 0 to 5000, so onNetRestore
                // is scheduled 5 s later; the fifth run finds 60000 and gives up.
                if (j == 0) {
                    owner2.lastReceiveTime = 5000L;
                } else if (j == 5000) {
                    owner2.lastReceiveTime = 15000L;
                } else if (j == 15000) {
                    owner2.lastReceiveTime = 30000L;
                } else if (j == 30000) {
                    owner2.lastReceiveTime = 60000L;
                } else if (j == 60000) {
                    Handler handler = owner2.timeoutHandler;
                    // The removal matches the queued FunctionInvokeTask by the token it was posted with.
                    handler.removeCallbacksAndMessages(RESTORE_TOKEN);
                    owner2.isNetReady = false;
                    owner2.updateInterruptView();
                }
                // Read after the ladder, so the give-up step, which clears isNetReady, schedules
                // nothing.
                if (owner2.isNetReady) {
                    Handler handler2 = owner2.timeoutHandler;
                    kotlin.jvm.functions.Function0 action = owner2.onNetRestore;
                    // The postAtTime overload with a token records RESTORE_TOKEN on the message;
                    // the due time uses uptimeMillis because Handler schedules on that clock.
                    handler2.postAtTime(new FunctionInvokeTask(action, 1), RESTORE_TOKEN, SystemClock.uptimeMillis() + owner2.lastReceiveTime);
                    return;
                }
                return;
        }
    }
}
