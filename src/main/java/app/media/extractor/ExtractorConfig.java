/*
 * Reads a boolean flag from a shared untyped options map, falling back to false.
 */
package app.media.extractor;

import java.util.HashMap;

public final class ExtractorConfig {
    public final HashMap options = new HashMap();

    public final synchronized boolean isUsingExtractorStream() {

        Object value = options.get("usingExtractorStream");
        // A missing key, a null, or a value of any non-Boolean type all give false.
        if (!(value instanceof Boolean)) {
            return false;
        }
        return ((Boolean) value);

    }
}
