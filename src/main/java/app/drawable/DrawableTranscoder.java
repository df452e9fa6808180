/*
 * Converts a decoded Drawable resource into another resource type by handing it to one of two
 * transcoders, chosen by the drawable's class. A BitmapDrawable has its Bitmap rewrapped as a
 * pool-backed BitmapResource for the bitmap transcoder. A GifDrawable passes through unchanged to
 * the animated transcoder, and any other drawable yields null.
 */
package app.drawable;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

public final class DrawableTranscoder implements ResourceTranscoder {

    /**
     * Held as Object and cast on each transcode, so the constructor must receive a BitmapPool and
     * two ResourceTranscoder instances, or transcode throws ClassCastException.
     */
    public final Object bitmapPool;
    public final Object bitmapTranscoder;
    public final Object animatedTranscoder;

    // Bitmap drawables are wrapped and handed to the bitmap transcoder, animated ones go to their own transcoder
    @Override
    public final Resource transcode(Resource input,
                                                  Options options) {
        Drawable drawable = (Drawable) input.get();

        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            Resource bitmapResource = BitmapResource.obtain(bitmap, (BitmapPool) this.bitmapPool);

            return ((ResourceTranscoder) this.bitmapTranscoder).transcode(bitmapResource, options);
        } else if (drawable instanceof GifDrawable) {
            return ((ResourceTranscoder) this.animatedTranscoder).transcode(input, options);
        } else {
            // Other Drawable types, such as a ColorDrawable, produce null, so callers must check
            // the result.
            return null;
        }
    }

    public DrawableTranscoder(Object bitmapPool, Object bitmapTranscoder, Object animatedTranscoder) {
        this.bitmapPool = bitmapPool;
        this.bitmapTranscoder = bitmapTranscoder;
        this.animatedTranscoder = animatedTranscoder;
    }
}
