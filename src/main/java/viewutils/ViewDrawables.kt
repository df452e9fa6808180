/*
 * Renders the view the same way as draw2Bitmap, but also gives the drawable bounds matching the
 * bitmap.
 */
package viewutils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View

/**
 * Draws the view as it looks now into a bitmap and gives it as a drawable, e.g. a chart icon
 * after its colour was changed. A view that was never laid out is measured at its own size first.
 */
fun View.updateDrawableIcon(context: Context): Drawable {
    if (width == 0 || height == 0) {
        val spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        measure(spec, spec)
        layout(0, 0, measuredWidth, measuredHeight)
    }
    val bitmap = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
    draw(Canvas(bitmap))
    // A drawable's bounds start empty, so without setBounds it would draw nothing wherever the
    // holder does not size it.
    return BitmapDrawable(context.resources, bitmap).apply { setBounds(0, 0, bitmap.width, bitmap.height) }
}
