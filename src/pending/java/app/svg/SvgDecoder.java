package app.svg;

import java.io.IOException;
import java.io.InputStream;

import image.cache.h_2;
import image.cache.i_2;

import z4.w_2;

public final class SvgDecoder implements i_2 {
    @Override
    public final w_2 a(Object source, int width, int height,
                       h_2 options) throws IOException {
        InputStream inputStream = (InputStream) source;
        try {
            // The source must be an InputStream. Parse failures come out as IOException with the
            // cause kept.
            return new f5.a_2<>(new v5.i_2().h(inputStream));
        } catch (v5.h_2 e) {
            throw new IOException("Cannot load SVG from stream", e);
        }
    }

    @Override
    public final boolean b(Object source, h_2 options) throws IOException {
        InputStream inputStream = (InputStream) source;
        // Accepts every source without reading the stream.
        return true;
    }
}
