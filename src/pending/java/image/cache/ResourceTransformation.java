package image.cache;

import android.content.Context;

import resource.DrawableResource;

/**
 * Extends Key, so a transformation must supply updateDigest and matching equals and hashCode.
 */
public interface ResourceTransformation<T> extends Key {
    /**
     * Returns a resource containing the transformed resource data.
     */
    DrawableResource<T> transform(Context context, DrawableResource<T> resource,
                                  int outWidth, int outHeight);
}
