/*
 * Shows one tall image as a vertical list of horizontal strips, so each strip is decoded on its
 * own. The constructor opens a region decoder on the asset copy, reads the size from the mipmap
 * copy, and fills mData with one index per strip. It then binds a LongImageAdapter holding a
 * reference back to this view. getCurrentBitmap turns an index into a strip scaled to the screen
 * width.
 */
package cn.allenex.flowtime.ui.view

import app.adapter.LongImageAdapter
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapRegionDecoder
import android.graphics.Matrix
import android.graphics.Rect
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.allenex.flowtimezh.R
import utils.DensityUtils

class LongImageView : RecyclerView {
    /**
     * Strip indices from 0 until the count; a strip's top edge is index * SPLIT_HEIGHT in source
     * pixels.
     */
    var mData = ArrayList<Int>()
    private var bitmapRegionDecoder: BitmapRegionDecoder? = null
    private var sourceBitmapWidth = 0
    private var sourceBitmapHeight = 0
    private var lastItemHeight = 0

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initSourceBitmap()
        initData()
        (LongImageAdapter(mData)).apply {
            bindToRecyclerView(this@LongImageView)
            this.longImageView = this@LongImageView
            setAdapter(this)
        }
        layoutManager = LinearLayoutManager(context)
    }


    fun initSourceBitmap() {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = false
        val inputStream = context.assets.open("pic_flowtime_intro_bg.png")
        bitmapRegionDecoder = BitmapRegionDecoder.newInstance(inputStream, false)
    }


    fun initData() {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = false
        BitmapFactory.decodeResource(resources, R.mipmap.pic_flowtime_intro_bg, options)
        sourceBitmapWidth = options.outWidth
        sourceBitmapHeight = options.outHeight
        // Example: a 2500 px tall image gives 2 full strips plus a 500 px remainder, so 3 strips
        // with indices 0, 1 and 2.
        var SPLIT_COUNT = sourceBitmapHeight / SPLIT_HEIGHT
        lastItemHeight = sourceBitmapHeight % SPLIT_HEIGHT
        SPLIT_COUNT += if (lastItemHeight > 0) {
            1
        } else {
            0
        }
        val options1 = BitmapFactory.Options()
        options1.inJustDecodeBounds = true
        // 根据高度分割多张图片保存到数据data中
        for (i in 0 until SPLIT_COUNT) {
            mData.add(i)
        }

    }

    /**
     * Decodes source rows position*SPLIT_HEIGHT up to (position+1)*SPLIT_HEIGHT and scales them so
     * the width fills the screen. When the caller's lastPosition equals position and there is a
     * remainder, the height comes from lastItemHeight instead.
     */
    fun getCurrentBitmap(position: Int, lastPosition: Int): Bitmap {
        //Rect (int left, int top, int right, int bottom)
        var rect: Rect = Rect(0, position * SPLIT_HEIGHT, sourceBitmapWidth, (position + 1) * SPLIT_HEIGHT)
        var options = BitmapFactory.Options()
        var screenWidth = DensityUtils.getScreenWidth(context)
        // 图片尺寸计算
        options.inJustDecodeBounds = true
        var bitmap = bitmapRegionDecoder!!.decodeRegion(rect, options)
        // Example: a 720 px wide source on a 1080 px screen gives scale 1.5, so a full strip
        // becomes 1500 px tall and a 500 px last strip becomes 750 px.
        var widthScale = screenWidth * 1.0f / bitmap.width
        var finalHeight = (bitmap.height * widthScale).toInt()
        if (position == lastPosition && lastItemHeight > 0) {
            return getResizedBitmap(bitmap, screenWidth, (lastItemHeight * widthScale).toInt())
        } else {
            return getResizedBitmap(bitmap, screenWidth, finalHeight)
        }
    }

    fun getResizedBitmap(bm: Bitmap, newWidth: Int, newHeight: Int): Bitmap {
        var width = bm.width
        var height = bm.height
        var scaleWidth = newWidth / width.toFloat()
        var scaleHeight = newHeight / height.toFloat()
        // CREATE A MATRIX FOR THE MANIPULATION
        var matrix = Matrix()
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight)

        // "RECREATE" THE NEW BITMAP
        var resizedBitmap = Bitmap.createBitmap(
                bm, 0, 0, width, height, matrix, false
        )
        // createBitmap can return the input itself when no change is needed, so the source is
        // recycled only when a new bitmap was made.
        if (resizedBitmap !== bm) {
            bm.recycle()
        }
        return resizedBitmap
    }

    companion object {
        /**
         * Strip height in source pixels; every strip except possibly the last has this height.
         */
        val SPLIT_HEIGHT = 1000
    }
}
