/*
 * A ScrollView that, when attached, registers itself with its nearest ScrollLayout ancestor. When
 * its direct parent is a ScrollLayout, it leaves its own touch handling off. It reports each
 * scroll change to a listener.
 */
package cn.allenex.flowtime.ui.view.scrolllayout;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.ScrollView;

public class ContentScrollView extends ScrollView {

    /**
     * Must be set before the view first scrolls, because onScrollChanged calls it without a null
     * check.
     */
    public ContentScrollView.OnScrollChangeListener scrollListener;

    public void setOnScrollChangeListener(ContentScrollView.OnScrollChangeListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public ContentScrollView(Context context) {
        super(context);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent parent = getParent();
        // Walks up every ancestor, not just the direct parent, and stops at the first ScrollLayout
        // found.
        while (parent != null) {
            if (parent instanceof ScrollLayout) {
                ((ScrollLayout) parent).setAssociatedScrollView(this);
                break;
            }
            parent = parent.getParent();
        }

    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        ViewParent parent = getParent();
        // Both branches pass the event to ScrollView's dispatch; only the debug log depends on the
        // parent and its status.
        if (parent instanceof ScrollLayout) {
            if (((ScrollLayout) parent).getCurrentStatus() == ScrollLayout.ScrollStatus.CLOSED) {
                Log.d("ContentScrollView", "dispatchTouchEvent: 1");
            }
            return super.dispatchTouchEvent(ev);
        } else {
            Log.d("ContentScrollView", "dispatchTouchEvent: 2");
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        ViewParent parent = getParent();
        if (parent instanceof ScrollLayout) {
            if (((ScrollLayout) parent).getCurrentStatus() == ScrollLayout.ScrollStatus.OPENED) {
                Log.d("ContentScrollView", "onTouchEvent: 1");
            }
            // Returning false skips ScrollView's own drag scrolling, so the touch is not consumed
            // here and goes back up the parent chain.
            return false;
        } else {
            Log.d("ContentScrollView", "onTouchEvent: 2");
            return super.onTouchEvent(ev);
        }
    }

    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The listener receives the previous vertical offset, not the new one in t.
        scrollListener.onScrolled(oldt);
    }

    public interface OnScrollChangeListener {
        public void onScrolled(int sy);
    }
}
