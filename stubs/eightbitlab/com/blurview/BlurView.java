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

    /** Draws nothing extra until setupWith is called. */
    private static final BlurController NO_BLUR = new BlurController() {
        @Override
        public void destroy() {
        }

        @Override
        public void updateSize() {
        }

        @Override
        public BlurController setBlurAutoUpdate(boolean enabled) {
            return this;
        }

        @Override
        public BlurController setOverlayColor(int color) {
            return this;
        }

        @Override
        public boolean draw(Canvas canvas) {
            return true;
        }
    };

    private BlurController blurController = NO_BLUR;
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
        blurController.destroy();
        blurController = new BlurViewImpl(this, rootView, overlayColor, algorithm);
        return blurController;
    }

    /** A colour drawn over the blurred picture. */
    public BlurController setOverlayColor(int overlayColor) {
        this.overlayColor = overlayColor;
        return blurController.setOverlayColor(overlayColor);
    }

    public BlurController setBlurAutoUpdate(boolean enabled) {
        return blurController.setBlurAutoUpdate(enabled);
    }

    @Override
    public void draw(Canvas canvas) {
        if (blurController.draw(canvas)) {
            super.draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        blurController.updateSize();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        blurController.setBlurAutoUpdate(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        blurController.setBlurAutoUpdate(false);
    }
}
