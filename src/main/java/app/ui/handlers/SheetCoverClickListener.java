/*
 * Shared View.OnClickListener instances, one per kind, held in static fields so every user of a
 * kind shares one object.
 */
package app.ui.handlers;

import android.view.View;

/**
 * Click listeners with fixed kinds; every branch returns without any effect.
 */
public final class SheetCoverClickListener implements View.OnClickListener {
    public static final SheetCoverClickListener ARG_MAIN = new SheetCoverClickListener(0);
    public static final SheetCoverClickListener ARG_DEFAULT = new SheetCoverClickListener(1);
    public static final SheetCoverClickListener ARG_FORYOU = new SheetCoverClickListener(2);
    /**
     * kind selects the branch in onClick. The shared instances use 0, 1 and 2; the public
     * constructor accepts any other value, which takes the default branch.
     */
    public final int kind;

    public SheetCoverClickListener(int kind) {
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
