// Stand-in for BlurView's RenderScript blur (not served here; RenderScript is gone from current
// Android): the same BlurAlgorithm done in plain Java as three box-blur passes, close to a Gaussian.
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import ui.blur.BlurAlgorithm;

public class RenderScriptBlur implements BlurAlgorithm {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private int[] pixels = new int[0];
    private int[] scratch = new int[0];

    /**
     * This stub ignores the context, while RenderScriptBlur creates its RenderScript from it.
     */
    public RenderScriptBlur(Context context) {
    }

    /** Blurs the bitmap in place (a mutable copy if it is immutable) and returns it. */
    @Override
    public Bitmap blur(Bitmap bitmap, float blurRadius) {
        Bitmap target = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = target.getWidth();
        int h = target.getHeight();
        // Any radius is clamped here, unlike ScriptIntrinsicBlur, whose radius must lie in (0,
        // 25]. Example: a radius of 16 gives r = round(5.33) = 5, so three passes of an 11-pixel
        // box.
        int r = Math.max(1, Math.min(25, Math.round(blurRadius / 3)));
        if (pixels.length < w * h) {
            pixels = new int[w * h];
            scratch = new int[w * h];
        }
        target.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, scratch, w, h, r, 1, w);
            boxBlur(scratch, pixels, h, w, r, w, 1);
        }
        target.setPixels(pixels, 0, w, 0, 0, w, h);
        return target;
    }

    /**
     * Averages each pixel with its r neighbours on each side along one axis: lines of length len,
     * step apart inside a line and lineStep apart between lines; edges repeat the border pixel.
     */
    private static void boxBlur(int[] in, int[] out, int len, int lines, int r, int step, int lineStep) {
        int window = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                int p = in[base + Math.max(0, Math.min(len - 1, i)) * step];
                a += p >>> 24;
                red += (p >> 16) & 255;
                g += (p >> 8) & 255;
                b += p & 255;
            }
            for (int i = 0; i < len; i++) {
                out[base + i * step] = ((a / window) << 24) | ((red / window) << 16) | ((g / window) << 8) | (b / window);
                int add = in[base + Math.min(len - 1, i + r + 1) * step];
                int drop = in[base + Math.max(0, i - r) * step];
                a += (add >>> 24) - (drop >>> 24);
                red += ((add >> 16) & 255) - ((drop >> 16) & 255);
                g += ((add >> 8) & 255) - ((drop >> 8) & 255);
                b += (add & 255) - (drop & 255);
            }
        }
    }

    @Override
    public void prepare() {
    }

    @Override
    public void finish() {
    }

    @Override
    public void renderBitmap(Canvas canvas, Bitmap bitmap) {
        canvas.drawBitmap(bitmap, 0f, 0f, paint);
    }

    @Override
    public void release() {
    }

    @Override
    public Bitmap.Config getBitmapConfig() {
        return Bitmap.Config.ARGB_8888;
    }
}
