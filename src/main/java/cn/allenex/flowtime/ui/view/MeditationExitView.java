/*
 * Builds in code a centred column of a message, an exit button and a back button over a coloured
 * background. The state picks the message; the exit button calls the stored Kotlin function, and
 * the back button only hides this view through handleGoBack. Callers set the state and listener
 * before showing the overlay, and may pass the session's root view to setBackground so a dimmed
 * picture of it shows behind the buttons.
 */
package cn.allenex.flowtime.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.allenex.flowtimezh.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Overlay shown when a session ends: a message for the end state, an exit button that runs the
 * listener given with addExitButtonClickListener, and a back button that hides the overlay.
 */
public class MeditationExitView extends FrameLayout {

    /**
     * Selects the message; any state other than UNCOMPLETED and DISCONNECT shows the COMPLETE
     * text.
     */
    public enum State { UNCOMPLETED, DISCONNECT, COMPLETE }

    private final TextView messageView;
    private final TextView exitButton;
    private State state = State.COMPLETE;
    /**
     * A Kotlin function type, so Kotlin callers can pass a lambda; null until
     * addExitButtonClickListener is called.
     */
    private Function0<Unit> exitListener;

    public MeditationExitView(Context context) {
        this(context, null);
    }

    public MeditationExitView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeditationExitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        // Clickable, so taps on the empty area stop here and do not reach the views under the
        // overlay.
        setClickable(true);
        setBackgroundColor(Color.parseColor("#CC171726"));
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = (int) (32 * density);
        content.setPadding(padding, padding, padding, padding);
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        messageView.setGravity(Gravity.CENTER);
        content.addView(messageView);
        exitButton = new TextView(context);
        exitButton.setTextColor(Color.WHITE);
        exitButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        exitButton.setGravity(Gravity.CENTER);
        // Half the vertical padding keeps the button row lower than it is wide.
        exitButton.setPadding(padding, padding / 2, padding, padding / 2);
        exitButton.setText(R.string.ok);
        exitButton.setOnClickListener(v -> {
            // A tap before any listener is set does nothing.
            if (exitListener != null) {
                exitListener.invoke();
            }
        });
        content.addView(exitButton);
        TextView backButton = new TextView(context);
        backButton.setTextColor(Color.parseColor("#99FFFFFF"));
        backButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        backButton.setGravity(Gravity.CENTER);
        backButton.setPadding(padding, padding / 2, padding, padding / 2);
        backButton.setText(R.string.cancel);
        // Inside the lambda, this is the overlay rather than the button, so the whole overlay is
        // hidden.
        backButton.setOnClickListener(v -> handleGoBack(this, v));
        content.addView(backButton);
        // The column spans the width and is centred vertically in the overlay.
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Fills the message at once, so the overlay never shows an empty text.
        setState(State.COMPLETE);
    }

    public State getState() {
        return state;
    }

    /** Shows the message of the state: too short, device signal lost, or finished. */
    public void setState(State state) {
        this.state = state;
        switch (state) {
            case UNCOMPLETED:
                messageView.setText(R.string.meditation_time_less_5_min_tip_unguide);
                break;
            case DISCONNECT:
                messageView.setText(R.string.can_t_connect_to_the_device);
                break;
            default:
                messageView.setText(R.string.button_done);
                break;
        }
    }

    /** Replaces the exit action; only the latest listener runs. */
    public void addExitButtonClickListener(Function0<Unit> listener) {
        this.exitListener = listener;
    }

    /** Uses a snapshot of the given view, dimmed, as this overlay's background. */
    public void setBackground(View view) {
        // A view not yet laid out has zero size, and Bitmap.createBitmap rejects zero sizes, so
        // the current background stays.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Renders the view's current look into the bitmap; the colour drawn over it next darkens
        // the copy.
        view.draw(canvas);
        canvas.drawColor(Color.parseColor("#B3171726"));
        // The argument is a Drawable, so this calls View.setBackground and not this method again.
        setBackground(new BitmapDrawable(getResources(), bitmap));
    }

    /** The back button's action: hides the overlay and returns to the session. */
    public static void handleGoBack(MeditationExitView exitView, View view) {
        // Only hides the overlay; the exit listener is not called.
        exitView.setVisibility(View.GONE);
    }
}
