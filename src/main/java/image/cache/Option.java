package image.cache;

import android.text.TextUtils;

import java.security.MessageDigest;

/**
 * Identity is the key string alone; defaultValue and updater play no part in equals or hashCode.
 */
public final class Option<T> {

    /**
     * Writes an option's key bytes and value into a message digest.
     *
     * @param <T> The type of the option's value.
     */
    public interface CacheKeyUpdater<T> {
        /**
         * Updates the digest with the key bytes and the value.
         * @param key  The key.
         * @param value The value.
         * @param messageDigest The message digest.
         */
        void update(byte[] key, T value, MessageDigest messageDigest);
    }

    /**
     * Writes nothing, so options built with of() never change a cache key digest.
     */
    public static final CacheKeyUpdater<Object> EMPTY_UPDATER = new CacheKeyUpdater<Object>() {
        @Override
        public void update(byte[] keyBytes, Object value, MessageDigest messageDigest) {
            //nothing to do.
        }
    };


    public final T defaultValue;
    public final String key;
    public final CacheKeyUpdater<T> updater;
    // Bytes of the key, encoded lazily.
    public volatile byte[] keyBytes;

    public Option(String key, T defaultValue, CacheKeyUpdater<T> updater) {
        // TextUtils.isEmpty rejects both null and the empty string.
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("Must not be null or empty");
        }
        this.key = key;
        this.defaultValue = defaultValue;
        this.updater = updater;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Option) {
            Option<?> other = (Option<?>) o;
            return key.equals(other.key);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "Option{"
                + "key='"
                + key
                + '\''
                + '}';
    }

    @SuppressWarnings("unchecked")
    public static <T> Option<T> of(String key, T defaultValue) {
        // The shared no-op updater ignores its arguments, so one instance serves every T.
        return new Option<>(key, defaultValue, (CacheKeyUpdater<T>) EMPTY_UPDATER);
    }
}
