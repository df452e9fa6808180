package cn.allenex.flowtime.ui.view.timeruler;

import android.os.Handler;

/**
 * Runs after a touch-up on the time ruler: it waits until the ruler's scroll position stays the
 * same for one period of durationMs (the fling has ended), then sends message 17 to the handler so
 * the ruler snaps to the nearest unit, and becomes idle again.
 */
public class SmoothScroller implements Runnable {
    public static final int MSG_SCROLL_STOPPED = 17;

    public volatile boolean idle = true;
    private final Handler handler;
    private final TimeRuler timeRuler;
    private final int durationMs;

    public SmoothScroller(Handler handler, TimeRuler timeRuler, int durationMs) {
        this.handler = handler;
        this.timeRuler = timeRuler;
        this.durationMs = durationMs;
    }

    @Override
    public void run() {
        try {
            int lastScrollX = timeRuler.getScrollX();
            while (true) {
                Thread.sleep(durationMs);
                int scrollX = timeRuler.getScrollX();
                if (scrollX == lastScrollX) {
                    break;
                }
                lastScrollX = scrollX;
            }
            handler.sendEmptyMessage(MSG_SCROLL_STOPPED);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            idle = true;
        }
    }
}
