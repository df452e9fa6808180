package image.cache;

import java.io.IOException;

import com.bumptech.glide.load.engine.Resource;

/**
 * T is the source type and Z the type held by the Resource that decode returns; both
 * methods take the same TranscodeOptions.
 */
public interface ResourceDecoder<T, Z> {
    /**
     * Returns whether this decoder can decode the given data.
     *
     * @param source  The data.
     * @param options The options used to configure the decode.
     * @throws IOException if the decoder throws an error while reading data from the source
     */
    boolean handles(T source, TranscodeOptions options) throws IOException;

    /**
     * Decodes data into the requested decode type and returns an {@link Resource}
     * containing the decoded data.
     *
     * @param source  The data.
     * @param width   The requested pixel width.
     * @param height  The requested pixel height.
     * @param options The options used to configure the decode.
     * @throws IOException if the decoder throws an error while reading data from the source
     */
    Resource<Z> decode(T source, int width, int height,
                            TranscodeOptions options)
            throws IOException;
}
