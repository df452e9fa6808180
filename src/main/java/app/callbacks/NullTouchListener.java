/*
 * Touch listener that ignores every event and returns false, so the touch is never consumed.
 */
package app.callbacks;

import android.view.MotionEvent;
import android.view.View;

public final class NullTouchListener implements android.view.View.OnTouchListener {
    @Override
    public final boolean onTouch( final View view, final MotionEvent _ev ) {
        // Do nothing on touch ...
        return false;
    }
}
