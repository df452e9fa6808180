package image.cache;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Used to update cache key with data to uniquely identify this object.
 */
public interface Key {
    /**
     * Fixed UTF-8 makes string keys give the same digest bytes whatever the platform default
     * charset is.
     */
    Charset CHARSET = Charset.forName("UTF-8");

    /**
     * 返回哈希码
     */
    int hashCode();

    /**
     * 比较是否相等
     */
    boolean equals(Object o);

    /**
     * 更新摘要
     */
    void updateDigest(MessageDigest messageDigest);
}
