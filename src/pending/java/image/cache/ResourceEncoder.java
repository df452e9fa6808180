package image.cache;

import com.bumptech.glide.load.engine.Resource;

/**
 * Encodes a Resource of T; the strategy may depend on the options.
 */
public interface ResourceEncoder<T> extends ResourceEncoderBase<Resource<T>> {

    /**@return An {@link EncodeStrategy} representing how this ResourceEncoder will encode data.*/
    EncodeStrategy getEncodeStrategy(TranscodeOptions options);
}
