/*
 * Lists the two decode formats a caller may prefer; PREFER_ARGB_8888 serves as DEFAULT.
 */
package image.cache;

public enum DecodeFormat {
    PREFER_ARGB_8888,
    PREFER_RGB_565;

    /**
     * The default format.
     */
    public static final DecodeFormat DEFAULT = PREFER_ARGB_8888;
}
