/*
 * Renders a view off-screen. UNSPECIFIED lets a view that was never laid out size itself to its
 * content, and the minimum of one pixel keeps createBitmap from throwing on a zero size.
 */
package utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View

/**
 * Draws this view into a bitmap of its laid-out size (measured to its wrap size first if it has not
 * been laid out) and wraps the bitmap as a drawable, e.g. a chart icon drawn at a selected entry.
 */
fun View.draw2Bitmap(context: Context): Drawable {
    if (width == 0 || height == 0) {
        val spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        measure(spec, spec)
        layout(0, 0, measuredWidth, measuredHeight)
    }
    val bitmap = Bitmap.createBitmap(maxOf(width, 1), maxOf(height, 1), Bitmap.Config.ARGB_8888)
    draw(Canvas(bitmap))
    return BitmapDrawable(context.resources, bitmap)
}
