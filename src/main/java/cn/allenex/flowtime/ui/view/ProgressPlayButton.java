/*
 * Measures and draws itself with no child views: a faint ring, a white progress arc, a pause or
 * play icon in the centre and the optional word underneath. play, pause and clicks all go through
 * changeState, which drops repeated states and then tells both callback kinds, so each change is
 * reported once. Progress and max affect only drawing; nothing here changes the state when
 * progress reaches max.
 */
package cn.allenex.flowtime.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round play / pause button with a progress ring around it. A click toggles between playing and
 * paused; every state change is reported to the registered callbacks. It starts IDLE, so its first
 * play is IDLE -> PLAYING (a first start) and later ones PAUSED -> PLAYING (a resume). The layout's android:text,
 * if any, is the button's word, drawn under the ring (so it shows and hides with the button).
 */
public class ProgressPlayButton extends View {

    /**
     * LOADING draws the play icon, and a click from it plays.
     */
    public enum State { IDLE, LOADING, PLAYING, PAUSED }

    /** Reports each state change with the state before it. */
    public interface ButtonStateCallback {
        void onStateChanged(State currentState, State previousState);
    }

    /** Reports only the changes into playing and into paused. */
    public interface IOnButtonStateCallback {
        void onPlay();

        void onPause();
    }

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The word under the ring, or null; it takes LABEL_HEIGHT dp below the ring. */
    private final String label;
    /**
     * In dp; multiplied by density when measured and drawn.
     */
    private static final int LABEL_HEIGHT = 20;
    private final RectF ringRect = new RectF();
    private final Path path = new Path();
    private State state = State.IDLE;
    /**
     * A float, so the arc sweep divides without integer truncation.
     */
    private float max = 100f;
    private float progress;
    private ButtonStateCallback buttonStateCallback;
    private IOnButtonStateCallback onButtonStateCallback;

    public ProgressPlayButton(Context context) {
        this(context, null);
    }

    public ProgressPlayButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressPlayButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * density);
        ringPaint.setColor(Color.parseColor("#33FFFFFF"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(3 * density);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.WHITE);
        iconPaint.setColor(Color.WHITE);
        // Only a resource reference such as @string/... gives an id; literal text gives 0 and so
        // no label.
        int labelId = attrs == null ? 0 : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
        label = labelId == 0 ? null : context.getString(labelId);
        labelPaint.setColor(Color.parseColor("#FF555555"));
        // 12 sp: scaledDensity also applies the user's font scale.
        labelPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        setOnClickListener(v -> {
            // Any state but PLAYING plays, so IDLE, LOADING and PAUSED all start or resume on a
            // tap.
            if (state == State.PLAYING) {
                pause();
            } else {
                play();
            }
        });
    }

    public void setOnButtonStateCallback(ButtonStateCallback callback) {
        this.buttonStateCallback = callback;
    }

    /**
     * The two callback kinds are stored apart, so both can be set at once and both are told.
     */
    public void setOnButtonStateCallback(IOnButtonStateCallback callback) {
        this.onButtonStateCallback = callback;
    }

    public void play() {
        changeState(State.PLAYING);
    }

    /** Pauses a button that plays or has played; one that has not played yet stays as it is. */
    public void pause() {
        if (state == State.IDLE || state == State.LOADING) {
            return;
        }
        changeState(State.PAUSED);
    }

    private void changeState(State newState) {
        State previous = state;
        // A repeated state tells no one, e.g. play() while playing does nothing.
        if (previous == newState) {
            return;
        }
        state = newState;
        // Redraws so the icon matches the new state.
        invalidate();
        if (buttonStateCallback != null) {
            // New state first, previous second, matching currentState and previousState.
            buttonStateCallback.onStateChanged(newState, previous);
        }
        // This callback hears only PLAYING and PAUSED; changes into IDLE or LOADING pass it by.
        if (onButtonStateCallback != null) {
            if (newState == State.PLAYING) {
                onButtonStateCallback.onPlay();
            } else if (newState == State.PAUSED) {
                onButtonStateCallback.onPause();
            }
        }
    }

    /** Sets the value at which the ring is full; values below 1 are taken as 1. */
    public void setMax(int max) {
        // e.g. setMax(0) keeps max at 1, the value the arc sweep divides by.
        this.max = Math.max(1, max);
        invalidate();
    }

    public int getProgress() {
        // Truncates toward zero, e.g. 37.9 reads back as 37.
        return (int) progress;
    }

    public void setProgress(int progress) {
        setProgress((float) progress);
    }

    /** Progress in the unit of max, clamped to 0..max. */
    public void setProgress(float progress) {
        // With max 100, 120 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0f, Math.min(max, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A 64 dp square for the ring; at density 2 that is 128 px.
        int defaultSize = (int) (64 * getResources().getDisplayMetrics().density);
        // A label wider than the ring widens the view so the word is not cut.
        int width = label == null ? defaultSize : Math.max(defaultSize, (int) Math.ceil(labelPaint.measureText(label)));
        // resolveSize treats these as wishes the parent's spec may shrink or override; with a
        // label at density 2 the wished height is 128 + 40 = 168 px.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(defaultSize + labelHeight(), heightMeasureSpec));
    }

    private int labelHeight() {
        return label == null ? 0 : (int) (LABEL_HEIGHT * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring lives in the part above the label band.
        int ringHeight = getHeight() - labelHeight();
        float size = Math.min(getWidth(), ringHeight);
        // Insetting by the stroke width keeps the stroke inside the view, since a stroke draws
        // half outside its oval.
        float inset = ringPaint.getStrokeWidth();
        float left = (getWidth() - size) / 2f + inset;
        float top = (ringHeight - size) / 2f + inset;
        ringRect.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
        canvas.drawOval(ringRect, ringPaint);
        // Starts at the top (-90°) and sweeps clockwise; progress 25 of max 100 sweeps 90°, a
        // quarter ring.
        canvas.drawArc(ringRect, -90f, 360f * progress / max, false, progressPaint);
        float cx = getWidth() / 2f;
        float cy = ringHeight / 2f;
        if (label != null) {
            // The baseline sits so the text's descent ends 2 px above the bottom edge.
            canvas.drawText(label, cx, getHeight() - labelPaint.descent() - 2, labelPaint);
        }
        // Icon size follows the ring: size 128 px gives half 21.3, an icon about 43 px tall.
        float half = size / 6f;
        if (state == State.PLAYING) {
            // Two bars, each half as wide as half, at the left and right edges of the icon square.
            float barWidth = half / 2f;
            canvas.drawRect(cx - half, cy - half, cx - half + barWidth, cy + half, iconPaint);
            canvas.drawRect(cx + half - barWidth, cy - half, cx + half, cy + half, iconPaint);
        } else {
            path.reset();
            // A triangle pointing right, its left side at 0.7 of half from the centre and its tip
            // at half.
            path.moveTo(cx - half * 0.7f, cy - half);
            path.lineTo(cx + half, cy);
            path.lineTo(cx - half * 0.7f, cy + half);
            path.close();
            canvas.drawPath(path, iconPaint);
        }
    }
}
