/*
 * Runnable for MeditationFragment with three actions chosen by kind. Kind 0 shows the loading
 * cover on the view tagged "Heart", and 2 switches the screen to the disconnected state. Any other
 * value marks the data as not loaded and begins the "net" session on the shared
 * NetworkStateReporter, which MeditationHrvRunnable later ends. After kind 2 or the default, the
 * interrupt view is refreshed.
 */
package app.journey;

import android.view.View;

import cn.allenex.flowtime.ui.fragment.MeditationFragment;
import cn.allenex.flowtime.ui.view.MeditationHeartView;
import cn.allenex.flowtimezh.R;

import app.report.NetworkStateReporter;

public final class MeditationStateRunnable implements Runnable {
    public final MeditationFragment fragment;

    public final int kind;

    public MeditationStateRunnable(MeditationFragment fragment, int kind) {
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
                    view2.showLoadingCover();
                }
                return;
            case 2:
                MeditationFragment owner2 = this.fragment;
                owner2.isFinished = true;
                owner2.showLoadingCovers();
                // The disconnect and connect minibars are set together, so after this step only
                // the disconnect one is visible.
                owner2.getCachedView(R.id.rl_minibar_disconnect).setVisibility(View.VISIBLE);
                owner2.getCachedView(R.id.rl_minibar_connect).setVisibility(View.GONE);
                owner2.isBluetoothConnected = false;
                owner2.updateInterruptView();
                return;
            default:
                MeditationFragment owner3 = this.fragment;
                // isDataLoaded is cleared before the session begins and before the interrupt view
                // reads the fragment state.
                owner3.isDataLoaded = false;
                // Lazily create the shared reporter
                if (NetworkStateReporter.instance == null) {
                    synchronized (NetworkStateReporter.class) {
                        if (NetworkStateReporter.instance == null) {
                            NetworkStateReporter.instance = new NetworkStateReporter();
                        }
                    }
                }
                NetworkStateReporter reporter = NetworkStateReporter.instance;
                reporter.beginSession("net");
                owner3.updateInterruptView();
                return;
        }
    }
}
