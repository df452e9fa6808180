package app.ui.handlers;

import android.view.View;

/**
 * Shared click listeners whose kind picks a branch; each branch only returns,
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
                return;
            case 1:
                return;
            case 2:
                return;
            default:
                return;
        }
    }
}
