// Stand-in for BlurView (not served here): a FrameLayout that draws a blurred copy of what lies
// behind it. The blur work is done by the tree's copy in ui.blur (BlurViewImpl and BlurAlgorithm).
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ui.blur.BlurAlgorithm;
import ui.blur.BlurController;
import ui.blur.BlurViewImpl;

public class BlurView extends FrameLayout {

    /** Null until setupWith is called; until then the view draws as a plain FrameLayout. */
    private BlurController blurController;
    private int overlayColor;

    public BlurView(Context context) {
        super(context);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Blurs what rootView draws behind this view, with the given algorithm. */
    public BlurController setupWith(ViewGroup rootView, BlurAlgorithm algorithm) {
        if (blurController != null) {
            blurController.destroy();
        }
        blurController = new BlurViewImpl(this, rootView, overlayColor, algorithm);
        return blurController;
    }

    /** A colour drawn over the blurred picture; returns the controller, null before setupWith. */
    public BlurController setOverlayColor(int overlayColor) {
        this.overlayColor = overlayColor;
        // Before setupWith this stub returns null, unlike BlurView, which starts with a no-op
        // controller and returns it.
        return blurController != null ? blurController.setOverlayColor(overlayColor) : null;
    }

    public BlurController setBlurAutoUpdate(boolean enabled) {
        return blurController != null ? blurController.setBlurAutoUpdate(enabled) : null;
    }

    @Override
    public void draw(Canvas canvas) {
        if (blurController == null || blurController.draw(canvas)) {
            super.draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (blurController != null) {
            blurController.updateSize();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setBlurAutoUpdate(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setBlurAutoUpdate(false);
    }
}
