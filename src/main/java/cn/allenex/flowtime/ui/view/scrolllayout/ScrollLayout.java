package cn.allenex.flowtime.ui.view.scrolllayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * Bottom sheet that slides its content between three resting offsets from the top: minOffset
 * (opened), maxOffset (closed) and the height minus exitOffset (exit). Dragging moves the content;
 * on release it settles at the nearest resting offset. An optional cover view fades with the
 * opening progress.
 */
public class ScrollLayout extends FrameLayout {

    public enum ScrollStatus { OPENED, CLOSED, EXIT }

    /** Resting state reported to OnScrollChangedListener.onScrollFinished. */
    public enum Status { OPENED, CLOSED, EXIT }

    public interface ScrollStatusListener {
        void onScrollFinished();

        void onScrollStarted();

        void onScrollStatusChanged(ScrollStatus currentStatus);
    }

    public interface OnScrollChangedListener {
        /** 1 when opened, 0 when closed, below 0 towards exit. */
        void onScrollProgressChanged(float currentProgress);

        void onScrollToClose();

        void onScrollFinished(Status currentStatus);

        void onChildScroll(int top);
    }

    private final Scroller scroller;
    private final int touchSlop;
    private View coverView;
    private ContentScrollView associatedScrollView;
    private OnScrollChangedListener onScrollChangedListener;
    private ScrollStatus currentStatus = ScrollStatus.CLOSED;
    private int minOffset;
    private int maxOffset;
    private int exitOffset;
    private int touchOffset;
    private boolean supportExit;
    private boolean allowHorizontalScroll;
    private boolean draggable = true;
    private boolean childListTop = true;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCoverView(View coverView) {
        this.coverView = coverView;
    }

    public void setAssociatedScrollView(ContentScrollView scrollView) {
        this.associatedScrollView = scrollView;
        scrollView.setOnScrollChangeListener(sy -> {
            if (onScrollChangedListener != null) {
                onScrollChangedListener.onChildScroll(sy);
            }
        });
    }

    public void setMinOffset(int minOffset) {
        this.minOffset = minOffset;
    }

    public void setMaxOffset(int maxOffset) {
        this.maxOffset = maxOffset;
    }

    public void setExitOffset(int exitOffset) {
        this.exitOffset = exitOffset;
    }

    public void setIsSupportExit(boolean supportExit) {
        this.supportExit = supportExit;
    }

    /** Height of the band at the top of the content where a drag may start; 0 means anywhere. */
    public void setTouchOffset(int touchOffset) {
        this.touchOffset = touchOffset;
    }

    public void setAllowHorizontalScroll(boolean allowHorizontalScroll) {
        this.allowHorizontalScroll = allowHorizontalScroll;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    /** Whether the inner list is at its top, so a downward drag moves the sheet, not the list. */
    public void setIsChildListTop(boolean childListTop) {
        this.childListTop = childListTop;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.onScrollChangedListener = listener;
    }

    public ScrollStatus getCurrentStatus() {
        return currentStatus;
    }

    /** Jumps without animation to the offset of the current status, after the offsets changed. */
    public void updatePosition() {
        scroller.abortAnimation();
        scrollTo(0, -offsetOf(currentStatus));
    }

    public void open() {
        settleTo(ScrollStatus.OPENED);
    }

    public void collapse() {
        settleTo(ScrollStatus.CLOSED);
    }

    private int exitTop() {
        return Math.max(maxOffset, getHeight() - exitOffset);
    }

    private int offsetOf(ScrollStatus status) {
        switch (status) {
            case OPENED:
                return minOffset;
            case EXIT:
                return exitTop();
            default:
                return maxOffset;
        }
    }

    private void settleTo(ScrollStatus status) {
        if (status == ScrollStatus.EXIT && !supportExit) {
            status = ScrollStatus.CLOSED;
        }
        currentStatus = status;
        int target = -offsetOf(status);
        scroller.abortAnimation();
        scroller.startScroll(0, getScrollY(), 0, target - getScrollY(), 300);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidateOnAnimation();
            if (scroller.isFinished()) {
                onSettled();
            }
        }
    }

    private void onSettled() {
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollFinished(Status.valueOf(currentStatus.name()));
            if (currentStatus == ScrollStatus.CLOSED) {
                onScrollChangedListener.onScrollToClose();
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int top = -t;
        float progress;
        if (top <= maxOffset) {
            progress = maxOffset == minOffset ? 1f : (float) (maxOffset - top) / (maxOffset - minOffset);
        } else {
            int exit = exitTop();
            progress = exit == maxOffset ? 0f : -(float) (top - maxOffset) / (exit - maxOffset);
        }
        if (coverView != null) {
            coverView.setAlpha(Math.max(0f, Math.min(1f, progress)));
        }
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollProgressChanged(progress);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!draggable) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                dragging = false;
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    scrollTo(0, scroller.getCurrY());
                    onSettled();
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - lastX;
                float dy = ev.getY() - lastY;
                if (allowHorizontalScroll && Math.abs(dx) > Math.abs(dy)) {
                    return false;
                }
                if (Math.abs(dy) < touchSlop) {
                    return false;
                }
                int contentTop = -getScrollY();
                if (touchOffset > 0 && currentStatus != ScrollStatus.OPENED && lastY > contentTop + touchOffset) {
                    return false;
                }
                // An opened sheet whose list is not at its top lets the list scroll instead.
                if (currentStatus == ScrollStatus.OPENED && (dy < 0 || !childListTop)) {
                    return false;
                }
                dragging = true;
                lastY = ev.getY();
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!draggable) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return -getScrollY() <= event.getY();
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastY;
                lastY = event.getY();
                if (!dragging) {
                    dragging = true;
                }
                int lowest = supportExit ? exitTop() : maxOffset;
                int top = (int) Math.max(minOffset, Math.min(lowest, -getScrollY() + dy));
                scrollTo(0, -top);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    settleTo(nearestStatus(-getScrollY()));
                }
                return true;
            default:
                return true;
        }
    }

    private ScrollStatus nearestStatus(int top) {
        ScrollStatus nearest = ScrollStatus.OPENED;
        int best = Math.abs(top - minOffset);
        if (Math.abs(top - maxOffset) < best) {
            nearest = ScrollStatus.CLOSED;
            best = Math.abs(top - maxOffset);
        }
        if (supportExit && Math.abs(top - exitTop()) < best) {
            nearest = ScrollStatus.EXIT;
        }
        return nearest;
    }
}
