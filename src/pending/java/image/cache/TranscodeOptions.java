/*
 * Holds option values keyed by Option and acts as a cache Key. Equality and hash follow the map.
 * updateDigest feeds each entry into a digest through that option's CacheKeyUpdater, so options
 * made with Option.of add nothing to the digest.
 */
package image.cache;

import java.security.MessageDigest;

import androidx.collection.ArrayMap;

public final class TranscodeOptions implements Key {

    /**
     * Option equality uses only the key string, so two Options with the same key share one entry.
     */
    public final ArrayMap<Option<?>, Object> values = new ArrayMap<>();

    @Override
    public boolean equals(Object o) {
        if (o instanceof TranscodeOptions) {
            TranscodeOptions other = (TranscodeOptions) o;
            return values.equals(other.values);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return "Options{"
                + "values="
                + values
                + '}';
    }

    @Override
    @SuppressWarnings("unchecked")
    public void updateDigest(MessageDigest messageDigest) {
        for (int i = 0; i < values.size(); i++) {
            Option<?> key = (Option<?>) values.keyAt(i);
            Object value = values.valueAt(i);

            Option.CacheKeyUpdater<Object> keyUpdater = (Option.CacheKeyUpdater<Object>) key.updater;
            // The key bytes are encoded once as UTF-8 and kept on the Option for later digests.
            if (key.keyBytes == null) {
                key.keyBytes = key.key.getBytes(CHARSET);
            }
            keyUpdater.update(key.keyBytes, value, messageDigest);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Option<T> option) {
        // An option that was never put returns its default; one stored with a null value returns
        // null.
        return (values.containsKey(option))
                ? (T) values.getOrDefault(option, null)
                : option.defaultValue;
    }

    public void putAll(TranscodeOptions other) {
        // Entries from other replace any same-keyed entries here.
        values.putAll(other.values);
    }

}
