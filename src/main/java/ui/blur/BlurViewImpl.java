/*
 * Renders the root view, shrunk, into a private bitmap, blurs it with the given algorithm and
 * draws the result stretched back over the blur view with an optional overlay color. setup sizes
 * the bitmap and registers the pre-draw listener, so each pre-draw pass of the root view runs
 * updateBlur and then the blur view's draw calls draw. blurredBitmap and blurCanvas are shared by
 * those two methods. draw refuses a BlurCanvas, so the blur view is left out of its own source.
 * destroy removes the listener and releases the algorithm.
 */
package ui.blur;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import eightbitlab.com.blurview.BlurView;

/**
 * Blurs the content of the root view behind a {@link BlurView}.
 */
public final class BlurViewImpl implements BlurController {

    public final ViewGroup rootView;
    public float blurRadius = 16f;
    public final BlurView blurView;
    public Drawable backgroundDrawable;
    public final BlurAlgorithm algorithm;

    public Bitmap blurredBitmap;
    public BlurCanvas blurCanvas;
    public int overlayColor;
    public boolean blurEnabled;

    public BlurViewImpl(BlurView blurView, ViewGroup rootView,
                        int overlayColor, BlurAlgorithm algorithm) {
        this.rootView = rootView;
        this.blurView = blurView;
        this.overlayColor = overlayColor;
        this.algorithm = algorithm;

        // If the blur view has not been measured yet these are zero, and setup turns drawing off
        // until updateSize is called with a real size.
        int measuredWidth = blurView.getMeasuredWidth();
        int measuredHeight = blurView.getMeasuredHeight();
        setup(measuredWidth, measuredHeight);
    }

    @Override
    public void destroy() {
        // The listener is removed before the algorithm is released, so a later pre-draw pass
        // cannot run updateBlur on a released algorithm.
        setBlurAutoUpdate(false);
        algorithm.release();
        blurEnabled = false;
    }


    public final void setup(int measuredWidth, int measuredHeight) {
        // setBlurAutoUpdate removes the listener before adding it, so calling setup again does not
        // register it twice.
        setBlurAutoUpdate(true);
        algorithm.prepare();

        float scaleFactor = 6f;

        int height = (int) Math.ceil(measuredHeight / scaleFactor);
        int width = (int) Math.ceil(measuredWidth / scaleFactor);

        // Math.ceil makes any positive measured size at least 1, so this branch is taken when a
        // measured dimension is zero; no bitmap is created and blurEnabled is not set here.
        if (height == 0 || width == 0) {
            blurView.setWillNotDraw(true);
            return;
        }
        blurView.setWillNotDraw(false);

        // Round the scaled width up to a multiple of 64
        int scaledWidth = width;
        int remainder = scaledWidth % 64;
        if (remainder != 0) {
            scaledWidth = scaledWidth - remainder + 64;
        }
        // The height is scaled by the same ratio as the rounded width to keep the aspect ratio.
        // For a 1080x1920 view: width 180 rounds up to 192, the ratio is 5.625, and the height
        // becomes ceil(341.33) = 342.
        float roundingScaleFactor = (float) measuredWidth / scaledWidth;
        int scaledHeight = (int) Math.ceil(measuredHeight / roundingScaleFactor);

        blurredBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight,
                algorithm.getBitmapConfig());

        blurCanvas = new BlurCanvas(blurredBitmap);
        blurEnabled = true;

        updateBlur();
    }

    @Override
    public BlurController setBlurAutoUpdate(final boolean enabled) {
        rootView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        if (enabled) {
            rootView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
        return this;
    }

    @Override
    public BlurController setOverlayColor(int overlayColor) {
        // The view is invalidated only when the color actually changes.
        if (this.overlayColor != overlayColor) {
            this.overlayColor = overlayColor;
            blurView.invalidate();
        }
        return this;
    }

    @Override
    public void updateSize() {
        setup(blurView.getMeasuredWidth(), blurView.getMeasuredHeight());
    }

    @Override
    public boolean draw(Canvas canvas) {
        if (blurEnabled) {
            if (canvas instanceof BlurCanvas) {
                // Methods that draw BlurView should not invoke each other
                return false;
            }

            // Stretches the small bitmap to the view's size, for example 1080 / 192 = 5.625. save
            // and restore keep this scale off the overlay color, which fills the canvas unscaled.
            float scaleX = (float) blurView.getWidth() / blurredBitmap.getWidth();
            float scaleY = (float) blurView.getHeight() / blurredBitmap.getHeight();

            canvas.save();
            canvas.scale(scaleX, scaleY);

            algorithm.renderBitmap(canvas, blurredBitmap);

            canvas.restore();

            if (overlayColor != Color.TRANSPARENT) {
                canvas.drawColor(overlayColor);
            }
        }
        // Also returns true when blur is disabled, in which case nothing is drawn.
        return true;
    }

    public final ViewTreeObserver.OnPreDrawListener preDrawListener =
            new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    updateBlur();
                    // Returning true lets the draw pass go ahead after the blur is refreshed.
                    return true;
                }
            };

    /**
     * These arrays are reused on every updateBlur call, so no arrays are allocated per pre-draw
     * pass.
     */
    public final int[] parentLocation = new int[2];
    public final int[] blurViewLocation = new int[2];

    public final void updateBlur() {
        if (!blurEnabled) {
            return;
        }

        if (backgroundDrawable == null) {
            // Clearing the bitmap, or painting the background drawable over it, removes the
            // previous frame before the root view is drawn on top.
            blurredBitmap.eraseColor(Color.TRANSPARENT);
        } else {
            backgroundDrawable.draw(blurCanvas);
        }

        blurCanvas.save();

        // Position of the BlurView relative to the root view
        rootView.getLocationOnScreen(parentLocation);
        blurView.getLocationOnScreen(blurViewLocation);

        int left = blurViewLocation[0] - parentLocation[0];
        int top = blurViewLocation[1] - parentLocation[1];

        // The translate runs before the scale, so the offset is given in bitmap pixels. A view 300
        // px below the root's top with scale 5.625 shifts the canvas up by about 53.3 px.
        float scaleX = (float) blurView.getWidth() / (float) blurredBitmap.getWidth();
        float scaleY = (float) blurView.getHeight() / (float) blurredBitmap.getHeight();

        // Translate and scale the blur canvas according to BlurView's position and size
        blurCanvas.translate(-left / scaleX, -top / scaleY);
        blurCanvas.scale(1 / scaleX, 1 / scaleY);

        // This draws the whole tree, blur view included; its draw sees the BlurCanvas and returns
        // false.
        rootView.draw(blurCanvas);

        blurCanvas.restore();

        // The algorithm may return a different bitmap, so the canvas is rebound to it before
        // finish is called.
        blurredBitmap = algorithm.blur(blurredBitmap, blurRadius);
        blurCanvas.setBitmap(blurredBitmap);
        algorithm.finish();
    }

    @Override
    public BlurController setBlurRadius(float radius) {
        // No invalidate is made here; the new radius is used by the next updateBlur.
        blurRadius = radius;
        return this;
    }
}
