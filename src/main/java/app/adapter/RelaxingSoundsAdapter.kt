/*
 * Binds relaxing-sound entries to grid cells by looking up each entry's lesson and showing its
 * name, location, new and lock badges and cover in a circular frame. Each cell is sized to half
 * the usable screen width, and Glide requests are cleared on recycle.
 */
package app.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import app.billing.LessonPurchases
import utils.DensityUtils
import util.AppUtils
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.database.NewLessonDao
import cn.allenex.flowtime.mvp.model.RelaxingSoundEntity
import cn.allenex.flowtimezh.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import ui.adapter.ItemAdapter
import ui.adapter.ItemHolder

/**
 * Relaxing sounds list adapter.
 */
class RelaxingSoundsAdapter(list: MutableList<RelaxingSoundEntity>?) :
    ItemAdapter(R.layout.item_relaxing_sounds_list, list) {

    var clickListener: ((View, position: Int) -> Unit)? = null
    var lessonDao = NewLessonDao(Application.instance!!)
    var requestOptions = RequestOptions().format(DecodeFormat.PREFER_RGB_565)

    override fun convert(helper: ItemHolder, item: Any?) {
        item as RelaxingSoundEntity?
        if (item != null) {
            // The outline provider and clipToOutline together clip the frame's content to its
            // outline.
            helper.getView<RelativeLayout>(R.id.rl_circle).outlineProvider =
                OvalOutlineProvider()
            helper.getView<RelativeLayout>(R.id.rl_circle).apply {
                clipToOutline = true
            }
            val layoutParams = helper.itemView.layoutParams
            // Half of the screen width less 40dp: on a 1080px screen at density 3, 40dp is 120px,
            // giving (1080 - 120) / 2 = 480px.
            layoutParams.width =
                (DensityUtils.getScreenWidth(mContext) - DensityUtils.dpToPx(40f).toInt()) / 2
            helper.itemView.layoutParams = layoutParams

            // A missing lesson shows dashes and leaves the badges and image as the reused view had
            // them.
            val newLesson = lessonDao.getById(item.lesson)
            if (newLesson != null) {
                helper.setVisible(R.id.tv_new, newLesson.new)
                // Uses the same lock rule as the lesson list, with the added requirement that
                // getUserType() is not 2.
                helper.setVisible(
                    R.id.iv_lock,
                    AppUtils.getUserType() != 2 && (!AppPreferences.getInstance()
                        .canAccessPremium() && !newLesson.free) && !LessonPurchases.purchasedIds.contains(
                        newLesson.id
                    )
                )
                helper.setText(R.id.tv_lesson_name, newLesson.name)
                helper.setText(R.id.tv_location, newLesson.location)
                Glide
                    .with(mContext)
                    .load("https://static.media.example/" + newLesson.coverImage)
                    .apply(requestOptions)
                    .placeholder(R.color.colorDefaultBg)
                    .into(helper.getView<ImageView>(R.id.civ_pic)!!)
            } else {
                helper.setText(R.id.tv_lesson_name, "--")
                helper.setText(R.id.tv_location, "--")
            }
            helper.itemView.setOnClickListener(RelaxingSoundClickListener(this, helper, 2))
        }
    }

    /**
     * Cancels any pending cover load so the reused view cannot receive the old row's image.
     */
    override fun onViewRecycled(holder: ItemHolder) {
        super.onViewRecycled(holder)
        holder.getView<ImageView>(R.id.civ_pic)?.let {
            Glide
                .with(mContext)
                .clear(it)
        }
    }
}
