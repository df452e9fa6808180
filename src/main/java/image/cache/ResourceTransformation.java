package image.cache;

import android.content.Context;

import com.bumptech.glide.load.engine.Resource;

/**
 * Extends Key, so a transformation must supply updateDigest and matching equals and hashCode.
 */
public interface ResourceTransformation<T> extends Key {
    /**
     * Returns a resource containing the transformed resource data.
     */
    Resource<T> transform(Context context, Resource<T> resource,
                                  int outWidth, int outHeight);
}
