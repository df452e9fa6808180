package image.cache;

import resource.DrawableResource;

/**
 * Encodes a DrawableResource of T; the strategy may depend on the options.
 */
public interface ResourceEncoder<T> extends ResourceEncoderBase<DrawableResource<T>> {

    /**@return An {@link EncodeStrategy} representing how this ResourceEncoder will encode data.*/
    EncodeStrategy getEncodeStrategy(TranscodeOptions options);
}
