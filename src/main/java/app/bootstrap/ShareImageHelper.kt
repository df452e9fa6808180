/*
 * Composes the image, saves it and shares it in sequence on the caller's thread. drawLongImage
 * measures and stacks the parts into one bitmap, saveImage inserts it as a PNG through the content
 * resolver, and share sends an ACTION_SEND chooser with the resulting uri. The shareImage,
 * shareImages, shareScrollView and shareScreenshot entry points all forward to share unchanged.
 */
package app.bootstrap

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.view.ViewGroup

/**
 * Shares a report as one long image: the head view, the whole content of the scroll view and the
 * footer view are drawn one below the other, saved as a PNG in the image store and offered to the
 * share sheet. Head and footer may be inflated without a parent; they are laid out at the content
 * width here.
 */
object ShareImageHelper {
    const val TAG = "ShareImageHelper"

    @JvmStatic
    fun share(activity: Activity, scrollView: ViewGroup, head: View?, footer: View?) {
        // Drawing and saving finish before the chooser opens. If no uri comes back, sharing stops
        // with only a log line.
        val uri = saveImage(activity, drawLongImage(activity, scrollView, head, footer))
        if (uri == null) {
            Log.w(TAG, "share image not saved")
            return
        }
        val intent = Intent(Intent.ACTION_SEND)
            .setType("image/png")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(intent, "Share"))
    }

    @JvmStatic
    fun shareImage(activity: Activity, scrollView: ViewGroup, head: View?, footer: View?) = share(activity, scrollView, head, footer)

    @JvmStatic
    fun shareImages(activity: Activity, scrollView: ViewGroup, head: View?, footer: View?) = share(activity, scrollView, head, footer)

    @JvmStatic
    fun shareScrollView(activity: Activity, scrollView: ViewGroup, head: View?, footer: View?) = share(activity, scrollView, head, footer)

    @JvmStatic
    fun shareScreenshot(activity: Activity, scrollView: ViewGroup, head: View?, footer: View?) = share(activity, scrollView, head, footer)

    private fun drawLongImage(activity: Activity, scrollView: ViewGroup, head: View?, footer: View?): Bitmap {
        // Falls back to the screen width when the scroll view has not been laid out yet.
        val width = if (scrollView.width > 0) scrollView.width else activity.resources.displayMetrics.widthPixels
        // Only the first child is drawn as content; a scroll view with no children is drawn
        // itself.
        val content: View = if (scrollView.childCount > 0) scrollView.getChildAt(0) else scrollView
        val parts = listOfNotNull(head, content, footer)
        for (part in parts) {
            // A part is re-measured at exact width and unbounded height when its width differs or
            // its height is 0, so a view inflated without a parent gets real bounds. For example,
            // a head of width 0 is laid out at the content width and its own measured height.
            if (part.width != width || part.height == 0) {
                part.measure(
                    View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                part.layout(0, 0, part.measuredWidth, part.measuredHeight)
            }
        }
        // Total height is the sum of all parts. coerceAtLeast(1) keeps createBitmap from getting a
        // zero height, which it rejects.
        val height = parts.sumOf { it.height }.coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // A fresh copy from the constant state is drawn, so setting its bounds does not resize the
        // live background of the view or window.
        val background = (scrollView.background ?: activity.window?.decorView?.background)?.constantState?.newDrawable()
        if (background != null) {
            background.setBounds(0, 0, width, height)
            background.draw(canvas)
        } else {
            canvas.drawColor(Color.WHITE)
        }
        // Each part is shifted down by the heights above it: the head at 0, the content at the
        // head's height, and the footer below both.
        var top = 0f
        for (part in parts) {
            canvas.save()
            canvas.translate(0f, top)
            part.draw(canvas)
            canvas.restore()
            top += part.height
        }
        return bitmap
    }

    private fun saveImage(activity: Activity, bitmap: Bitmap): Uri? {
        val values = ContentValues().apply {
            // The name carries the current time, so repeated shares create separate entries in the
            // image store.
            put(MediaStore.Images.Media.DISPLAY_NAME, "share_${System.currentTimeMillis()}.png")
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
        }
        return try {
            val uri = activity.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null
            // PNG is lossless, so the quality value 100 does not change the output. If
            // openOutputStream gives null, nothing is written and the uri is still returned.
            activity.contentResolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            uri
        } catch (e: Exception) {
            Log.w(TAG, "share image not saved", e)
            null
        }
    }
}
