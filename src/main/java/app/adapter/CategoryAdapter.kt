/*
 * Binds each category row by setting the name text and loading the icon as a PictureDrawable from
 * the static host plus the model's icon path.
 */
package app.adapter

import android.graphics.drawable.PictureDrawable
import android.widget.ImageView
import app.svg.PictureDrawableListener
import ui.adapter.ItemAdapter
import ui.adapter.ItemHolder
import cn.allenex.flowtime.database.model.CategoryModel
import cn.allenex.flowtimezh.R
import com.bumptech.glide.Glide

class CategoryAdapter(datas: List<CategoryModel>?) : ItemAdapter(R.layout.item_home_category_list, datas) {
    override fun convert(holder: ItemHolder, item: Any?) {
        // A null item returns before binding, so the row keeps whatever it last showed; a non-null
        // item of another type makes the cast throw.
        val categoryModel = item as CategoryModel? ?: return
        holder.setText(R.id.tv_category, categoryModel.name)
        // PictureDrawableListener is attached to the request, since a PictureDrawable from SVG is
        // rendered differently from a bitmap.
        Glide.with(mContext)
                .`as`(PictureDrawable::class.java)
                .listener(PictureDrawableListener())
                .load("https://static.lessons.example/${categoryModel.icon}")
                .into(holder.getView<ImageView>(R.id.iv_icon))
    }
}
