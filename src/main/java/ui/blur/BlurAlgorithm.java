package ui.blur;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Algorithm implementation applied to blur.
 */
public interface BlurAlgorithm {

    /**
     * Called to blur the given {@link Bitmap}.
     */
    Bitmap blur(Bitmap bitmap, float blurRadius);

    /**
     * This method is called when the blur bitmap is set up.
     */
    void prepare();

    /**
     * This method is called right after {@link #blur(Bitmap, float)}
     */
    void finish();

    /**
     * Draws the blurred bitmap; the caller has already scaled the canvas up to the view's size.
     */
    void renderBitmap(Canvas canvas, Bitmap bitmap);
    /**
     * Called from destroy to free the algorithm's resources.
     */
    void release();
    /**
     * Config used when the controller allocates the blur bitmap.
     */
    Bitmap.Config getBitmapConfig();
}
