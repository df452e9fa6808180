/*
 * Binds each UserTagEntity as a tag chip, with its name in the text. isSelected chooses full or
 * half opacity, a select or unselect background, and one color that is applied to both the text
 * and the icon tint. Glide then loads the icon as a PictureDrawable from the entity's icon path
 * appended to a fixed base address.
 */
package app.adapter

import android.content.res.ColorStateList
import android.graphics.drawable.PictureDrawable
import android.widget.ImageView
import app.ui.handlers.BaseActivity
import cn.allenex.flowtime.mvp.model.UserTagEntity
import cn.allenex.flowtimezh.R
import com.bumptech.glide.Glide
import ui.adapter.ItemAdapter
import ui.adapter.ItemHolder

class MedTagAdapter(list: MutableList<UserTagEntity>?) :
    ItemAdapter(R.layout.item_med_tags_list, list) {
    override fun convert(h_: ItemHolder?, value: Any?) {
        value as UserTagEntity
        h_?.setText(R.id.tv_tag, value.name)
        if (value.isSelected) {
            h_?.itemView?.alpha = 1f
            // The selected state passes the same white color for both theme arguments, so it stays
            // the same in either theme; mContext must be a BaseActivity or this cast throws.
            h_?.setTextColor(
                R.id.tv_tag,
                (mContext as BaseActivity).getThemedColor(
                    R.color.common_primary_white,
                    R.color.common_primary_white
                )
            )
            h_?.itemView?.setBackgroundResource(R.drawable.shape_med_tag_bg_select)
            h_?.getView<ImageView>(R.id.iv_icon)?.imageTintList =
                ColorStateList.valueOf(
                    (mContext as BaseActivity).getThemedColor(
                        R.color.common_primary_white,
                        R.color.common_primary_white
                    )
                )
        } else {
            // Unselected chips are dimmed to half opacity and use the level-two text color, which
            // getThemedColor picks for the current theme.
            h_?.itemView?.alpha = 0.5f
            h_?.setTextColor(
                R.id.tv_tag,
                (mContext as BaseActivity).getThemedColor(
                    R.color.light_text_lv2_light,
                    R.color.light_text_lv2_dark
                )
            )
            h_?.itemView?.setBackgroundResource(R.drawable.shape_med_tag_bg_unselect)
            h_?.getView<ImageView>(R.id.iv_icon)?.imageTintList =
                ColorStateList.valueOf(
                    (mContext as BaseActivity).getThemedColor(
                        R.color.light_text_lv2_light,
                        R.color.light_text_lv2_dark
                    )
                )
        }
        // The icon view is cast to a non-null ImageView, so a null holder or a missing view throws
        // here, even though the earlier calls are null-safe.
        Glide.with(mContext)
            .`as`(PictureDrawable::class.java)
            .load("https://static.app-assets.example/" + value.icon)
            .into(h_?.getView<ImageView>(R.id.iv_icon) as ImageView)
    }
}
