package ui.blur;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Canvas the root view is drawn into for blurring. Its type lets the blur view
 * recognise it and skip drawing itself into its own blur.
 */
public final class BlurCanvas extends Canvas {
    /**
     * Drawing on this canvas writes straight into the given bitmap.
     */
    public BlurCanvas(Bitmap bitmap) {
        super(bitmap);
    }
}
