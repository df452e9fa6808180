package ui.blur;

import android.graphics.Canvas;

/**
 * Contract for configuring BlurView behaviour
 */
public interface BlurController {
    /**
     * Stops automatic blur updates and releases the algorithm's resources. After this, draw paints
     * nothing until the blur is set up again.
     */
    void destroy();

    /**
     * Updates the size of the blur bitmap to the BlurView's measured size.
     * Potentially time-consuming method, use with care.
     */
    void updateSize();

    /**
     * Enables or disables redrawing the blur on every pre-draw pass of the root view.
     *
     * @param enabled true to redraw the blur automatically
     * @return sets this value and returns same {@link BlurController} for setting other values
     */
    BlurController setBlurAutoUpdate(boolean enabled);

    /**
     * Solid color of this value will be drawn on top of a blur. Use alpha channel to adjust the intensity
     * of the effect.
     *
     * @param color to draw on top of the blurred content
     * @return sets this value and returns same {@link BlurController} for setting other values
     */
    BlurController setOverlayColor(int color);

    BlurController setBlurRadius(float radius);

    /**
     * Draws the blurred bitmap and the overlay color onto the given canvas.
     *
     * @return false if the canvas is the internal blur canvas, true otherwise
     */
    boolean draw(Canvas canvas);
}
