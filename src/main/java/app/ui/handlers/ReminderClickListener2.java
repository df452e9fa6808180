package app.ui.handlers;

import android.view.View;

/**
 * Click listeners with fixed kinds; every branch returns without any effect.
 */
public final class ReminderClickListener2 implements View.OnClickListener {
    public static final ReminderClickListener2 ARG_MAIN = new ReminderClickListener2(0);
    public static final ReminderClickListener2 ARG_DEFAULT = new ReminderClickListener2(1);
    public static final ReminderClickListener2 ARG_FORYOU = new ReminderClickListener2(2);
    public final int kind;

    public ReminderClickListener2(int kind) {
        this.kind = kind;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            // Kind 1 returns at once; kinds 0 and 2 hit the default branch, which does the same.
            case 1:
                return;
            default:
                return;
        }
    }
}
