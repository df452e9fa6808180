/*
 * Touch listener that never handles events: onTouch always returns false, so they pass on.
 */
package ui.adapter;

import android.view.MotionEvent;
import android.view.View;

public final class ItemTouchListener implements View.OnTouchListener{

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
