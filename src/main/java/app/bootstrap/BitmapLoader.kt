/*
 * Turns a size text into a small flat-coloured bitmap, building it once per distinct text and then
 * serving it from a shared map under a lock.
 */
package app.bootstrap

import android.graphics.Bitmap
import android.graphics.Color

/**
 * Placeholder bitmaps for lesson covers. A cover file is named "<name>__<width>x<height>.<ext>";
 * the size part gives a plain bitmap of the cover's aspect ratio (at most 64 px on its long side),
 * so the image view keeps its final shape while the real cover loads. Placeholders are cached by
 * size.
 */
object BitmapLoader {
    private const val MAX_SIDE = 64
    /**
     * Nothing is ever removed, so each distinct size text keeps its bitmap for the life of the
     * process.
     */
    private val cache = HashMap<String, Bitmap>()

    fun loadBitmap(size: String?): Bitmap = load(size)

    @Synchronized
    fun load(size: String?): Bitmap {
        // Null and an empty text share one key, and both end up as the 1x1 bitmap.
        val key = size ?: ""
        cache[key]?.let { return it }
        // Any of x, X, * or _ splits the text, and pieces that are not whole numbers drop out, so
        // "750x420" gives [750, 420].
        val parts = key.split('x', 'X', '*', '_').mapNotNull { it.trim().toIntOrNull() }
        var width = 1
        var height = 1
        // Fewer than two numbers, or a first or second number that is zero or negative, leaves the
        // size at 1x1.
        if (parts.size >= 2 && parts[0] > 0 && parts[1] > 0) {
            // Scaling only ever shrinks. For 750x420 the scale is 64/750, giving 64x35, while
            // 40x20 stays 40x20 because the scale is capped at 1.
            val scale = MAX_SIDE.toFloat() / maxOf(parts[0], parts[1])
            width = maxOf(1, (parts[0] * minOf(1f, scale)).toInt())
            height = maxOf(1, (parts[1] * minOf(1f, scale)).toInt())
        }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.parseColor("#33808080"))
        cache[key] = bitmap
        return bitmap
    }
}
