/*
 * Touch listener whose kind picks one of three behaviours on the stored target: kind 0 repeats a
 * DailyGoalSettingsActivity update on a timer while pressed, kind 1 resets and refreshes an
 * AlphaTarget on release, and any other kind hit-tests a TextView's text to press and then click a
 * ClickSpan through a SpanTouchHelper. The returned boolean tells Android whether this listener
 * consumed the event.
 */
package app.ui.handlers;

import android.text.Layout;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import alpha.AlphaTarget;
import cn.allenex.flowtime.ui.activity.DailyGoalSettingsActivity;
import span.ClickSpan;
import span.SpanTouchHelper;

import java.util.Objects;

/**
 * Touch listener shared by several targets; the kind selects the behaviour.
 */
public final class MultiTouchListener implements View.OnTouchListener {
    public final Object target;
    public final int kind;
    // kinds:
    // 0 = DailyGoalSettingsActivity (timer-based hold-to-repeat)
    // 1 = AlphaTarget (reset on release)
    // other = SpanTouchHelper (clickable spans in a TextView)

    public MultiTouchListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (kind) {
            case 0: {
                DailyGoalSettingsActivity self = (DailyGoalSettingsActivity) target;
                Integer action = event == null ? null : event.getAction();
                // Action 0 is ACTION_DOWN: each press builds a new Timer that runs
                // DailyGoalTimerTask at once and then every 200 ms.
                if (action != null && action == 0) {
                    // press down — start timer
                    self.timer = new java.util.Timer();
                    java.util.Timer t = self.timer;
                    if (t != null) {
                        t.schedule(new DailyGoalTimerTask(self), 0L, 200L);
                    }
                } else if ((action != null && action == 1)
                        || (action != null && action == 3)) {
                    // press up or cancel — stop timer
                    java.util.Timer t = self.timer;
                    // Actions 1 and 3 are ACTION_UP and ACTION_CANCEL; either one cancels the
                    // stored timer and ends the repeat.
                    if (t != null) {
                        t.cancel();
                    }
                }
                // Consumes every event so the up or cancel that stops the timer reaches this
                // listener.
                return true;
            }

            case 1: {
                AlphaTarget alphaTarget = (AlphaTarget) target;
                // Throws NullPointerException for a null target before the event is read.
                Objects.requireNonNull(alphaTarget);
                // ACTION_UP — reset and refresh the target
                if (event.getAction() == 1) {
                    // On ACTION_UP, active is cleared only when shouldReset allows it, but the
                    // alpha update and change notice run on every release.
                    if (alphaTarget.shouldReset()) {
                        alphaTarget.active = false;
                    }
                    alphaTarget.updateAlpha();
                    alphaTarget.notifyChanged();
                }
                // Returns false so the view's own touch handling still runs after this one.
                return false;
            }

            default: {
                SpanTouchHelper touchHelper = (SpanTouchHelper) target;
                TextView tv = (TextView) view;
                TextView textView = tv;
                Layout layout = textView.getLayout();
                // With no layout yet, for example before the first measure, the touch is not
                // handled.
                if (layout == null) return false;

                touchHelper.layout = layout;
                int leftPadding = textView.getTotalPaddingLeft();
                // Offsets turn touch coordinates into layout coordinates: total padding plus
                // scroll; e.g. left padding 10 and scrollX 5 map a touch at x 40 to layout x 25.
                touchHelper.offsetX = leftPadding + textView.getScrollX();
                int topPadding = textView.getTotalPaddingTop();
                touchHelper.offsetY = topPadding + textView.getScrollY();

                CharSequence value = touchHelper.layout.getText();
                // Text without spans cannot hold a ClickSpan, so the touch is passed on.
                Spanned buffer = (value instanceof Spanned ? (Spanned) value : null);
                if (buffer == null) return false;

                // Masking with 255 keeps the action code and drops the pointer-index bits that
                // multi-touch events carry.
                int action = event.getAction() & 255;
                int x = (int) (event.getX() - touchHelper.offsetX);
                int y = (int) (event.getY() - touchHelper.offsetY);

                // A point outside the text box releases any pressed span for any action, so
                // dragging off the text cancels a press.
                if (x < 0 || x >= touchHelper.layout.getWidth() || y < 0 || y >= touchHelper.layout.getHeight()) {
                    touchHelper.releasePressedSpan();
                    return false;
                }

                int line = touchHelper.layout.getLineForVertical(y);
                // Rejects points beside the drawn text of the line, so a tap in the blank space
                // after a short line does not hit its last character.
                if (x < touchHelper.layout.getLineLeft(line) || x > touchHelper.layout.getLineRight(line)) {
                    touchHelper.releasePressedSpan();
                    return false;
                }

                int off = touchHelper.layout.getOffsetForHorizontal(line, x);
                if (action == 0) {
                    // ACTION_DOWN — press the first ClickSpan at this offset
                    ClickSpan[] spans = buffer.getSpans(off, off, ClickSpan.class);
                    if (spans.length <= 0) {
                        return false;
                    }
                    ClickSpan clickSpan = spans[0];
                    clickSpan.setPressed(true);
                    // The pressed span is stored on the helper before refreshView, so the matching
                    // up event can find it.
                    touchHelper.pressedSpan = clickSpan;
                    touchHelper.refreshView();
                    return true;
                } else if (action == 1) {
                    // ACTION_UP — fire the click
                    if (touchHelper.pressedSpan != null) {
                        // The stored span's onClick receives the helper's view rather than the
                        // touched view, and the press is then cleared; an up with no pressed span
                        // is not consumed.
                        touchHelper.pressedSpan.onClick(touchHelper.view);
                        touchHelper.releasePressedSpan();
                        return true;
                    }
                }
                return false;
            }
        }
    }
}
