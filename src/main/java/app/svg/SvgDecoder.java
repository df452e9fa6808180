/*
 * Glide decoder that parses an InputStream into an AndroidSVG document and wraps it in a
 * SimpleResource; width, height and options are not used.
 */
package app.svg;

import java.io.IOException;
import java.io.InputStream;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

import com.bumptech.glide.load.engine.Resource;

public final class SvgDecoder implements ResourceDecoder {
    @Override
    public final Resource decode(Object source, int width, int height,
                       Options options) throws IOException {
        InputStream inputStream = (InputStream) source;
        try {
            return new com.bumptech.glide.load.resource.SimpleResource<>(com.caverock.androidsvg.SVG.getFromInputStream(inputStream));
        } catch (com.caverock.androidsvg.SVGParseException e) {
            throw new IOException("Cannot load SVG from stream", e);
        }
    }

    @Override
    public final boolean handles(Object source, Options options) throws IOException {
        // Returns true for any source and options once the source is cast to InputStream.
        InputStream inputStream = (InputStream) source;
        return true;
    }
}
