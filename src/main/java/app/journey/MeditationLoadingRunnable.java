/*
 * Runnable that shows a loading state on one MeditationFragment panel, chosen by kind. Kind 0
 * shows the loading cover on the view tagged "Brainwave"; any other value shows the relaxation
 * loading state on the view tagged "Emotion". The view is looked up under rootView on every run,
 * so a rebuilt layout is found again, and the run does nothing if rootView is null or no view
 * carries the tag.
 */
package app.journey;

import android.view.View;

import cn.allenex.flowtime.ui.fragment.MeditationFragment;
import cn.allenex.flowtime.ui.view.MeditationBrainwaveView;
import cn.allenex.flowtime.ui.view.MeditationEmotionView;

public final class MeditationLoadingRunnable implements Runnable {
    public final MeditationFragment fragment;

    public final int kind;

    public MeditationLoadingRunnable(MeditationFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MeditationFragment owner = this.fragment;
                View view = owner.rootView;
                MeditationBrainwaveView view2;
                if (view != null && (view2 = (MeditationBrainwaveView) view.findViewWithTag("Brainwave")) != null) {
                    view2.showBrainwaveLoadingCover();
                }
                return;
            default:
                MeditationFragment owner2 = this.fragment;
                View view3 = owner2.rootView;
                MeditationEmotionView view4;
                if (view3 != null && (view4 = (MeditationEmotionView) view3.findViewWithTag("Emotion")) != null) {
                    view4.showRelaxationLoading();
                    return;
                }
                return;
        }
    }
}
