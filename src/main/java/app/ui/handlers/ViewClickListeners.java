package app.ui.handlers;

import android.view.View;

import cn.allenex.flowtime.ui.activity.MainActivity;
import cn.allenex.flowtime.ui.activity.MeditationBaseActivity;
import app.journey.JourneyFragment;

/**
 * Shared click listeners whose kind picks a branch; each branch only reads a constant and returns,
 * so a click changes nothing.
 */
public final class ViewClickListeners implements View.OnClickListener {
    public static final ViewClickListeners ARG_MAIN = new ViewClickListeners(0);
    public static final ViewClickListeners ARG_MEDITATION = new ViewClickListeners(1);
    public static final ViewClickListeners ARG_FORYOU = new ViewClickListeners(2);
    public static final ViewClickListeners ARG_DEFAULT = new ViewClickListeners(3);
    public final int kind;

    public ViewClickListeners(int kind) {
        this.kind = kind;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Kind 3 and any unknown kind take the default branch.
        switch (this.kind) {
            case 0:
                int mainNoValue = MainActivity.NO_VALUE;
                return;
            case 1:
                int meditationNoValue = MeditationBaseActivity.NO_VALUE;
                return;
            case 2:
                int defaultIndex = JourneyFragment.DEFAULT_INDEX;
                return;
            default:
                int defaultIndex2 = JourneyFragment.DEFAULT_INDEX;
                return;
        }
    }
}
