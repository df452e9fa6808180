package cn.allenex.flowtime.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view that ticks once a second while started and hands each tick to its listener, which
 * sets the text it shows.
 */
public class Chronometer extends AppCompatTextView {

    /** Called on the main thread once a second while the chronometer runs. */
    public interface OnChronometerTickListener {
        void onChronometerTick(Chronometer chronometer);
    }

    private static final long TICK_MILLIS = 1000L;
    private OnChronometerTickListener onChronometerTickListener;
    private boolean running;

    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            if (onChronometerTickListener != null) {
                onChronometerTickListener.onChronometerTick(Chronometer.this);
            }
            if (running) {
                postDelayed(this, TICK_MILLIS);
            }
        }
    };

    public Chronometer(Context context) {
        this(context, null);
    }

    public Chronometer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chronometer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OnChronometerTickListener getOnChronometerTickListener() {
        return onChronometerTickListener;
    }

    public void setOnChronometerTickListener(OnChronometerTickListener listener) {
        this.onChronometerTickListener = listener;
    }

    /** Starts ticking; the first tick comes one second later. Starting twice does not double it. */
    public void start() {
        removeCallbacks(tickRunnable);
        running = true;
        postDelayed(tickRunnable, TICK_MILLIS);
    }

    public void stop() {
        running = false;
        removeCallbacks(tickRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }
}
