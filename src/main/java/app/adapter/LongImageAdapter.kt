/*
 * Shows image slices from a LongImageView as list rows: each Int item is passed as a width,
 * together with the item count, to getCurrentBitmap, and the returned bitmap is displayed and also
 * kept in the ImageView tag.
 */
package app.adapter

import android.graphics.Bitmap
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import cn.allenex.flowtime.ui.view.LongImageView
import cn.allenex.flowtimezh.R
import ui.adapter.ItemAdapter
import ui.adapter.ItemHolder

class LongImageAdapter(data: ArrayList<Int>) :
    ItemAdapter(R.layout.item_long_image_list, data) {

    var longImageView: LongImageView? = null

    override fun convert(h_: ItemHolder?, value: Any?) {
        val width = value as Int
        val bitmap = longImageView?.getCurrentBitmap(width, data.size)
        h_?.getView<ImageView>(R.id.iv_long_image)?.tag = bitmap
        h_?.getView<ImageView>(R.id.iv_long_image)?.setImageBitmap(bitmap)
    }

    override fun onViewRecycled(holder: ItemHolder) {
        val viewHolder = holder as ItemHolder
        super.onViewRecycled(viewHolder)
        val iv = viewHolder.getView<ImageView>(R.id.iv_long_image)
        // The tag holds the bitmap that convert created for this row, so it is recycled once the
        // row is recycled; clearing the tag afterwards keeps the same bitmap from being recycled
        // twice.
        if (iv.tag is Bitmap) {
            (iv.tag as Bitmap).recycle()
        }
        iv.tag = null
    }
}
