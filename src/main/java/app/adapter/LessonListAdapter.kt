/*
 * Binds lesson records to list rows: name, first teacher, duration, new and lock badges, cover
 * image, and favourite and completed icons. Teacher names, the user's goal and the user's
 * statistics are read through DAOs each time a row is bound. The favourite and completed flags
 * come from id strings split by AppInfoUtils and parsed to Int. Images load through Glide and are
 * cleared when a row is recycled, so a reused view does not show or receive another row's image.
 */
package app.adapter

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import app.billing.LessonPurchases
import app.bootstrap.BitmapLoader
import app.bootstrap.DateFormatUtils
import app.goal.getUserGoal
import utils.AppInfoUtils
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.database.StatisticsDao
import cn.allenex.flowtime.database.TeacherDao
import cn.allenex.flowtime.database.UserGoalDao
import cn.allenex.flowtime.database.model.NewLessonModel
import cn.allenex.flowtimezh.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import ui.adapter.ItemAdapter
import ui.adapter.ItemHolder

/**
 * Lesson List adapter.
 */
class LessonListAdapter(list: List<NewLessonModel>?) : ItemAdapter(R.layout.item_category_lesson_list, list) {
    /**
     * The DAOs are built when the adapter is constructed and need Application.instance to be set
     * by then, otherwise the !! throws.
     */
    var statisticsDao = StatisticsDao(Application.instance!!)
    var teacherDao = TeacherDao(Application.instance!!)
    var userGoalDao= UserGoalDao(Application.instance!!)
    /**
     * RGB_565 decoding uses two bytes per pixel instead of four and drops alpha, which suits
     * opaque cover images.
     */
    var requestOptions = RequestOptions().format(DecodeFormat.PREFER_RGB_565)

    override fun convert(helper: ItemHolder, item: Any?) {
        item as NewLessonModel?
        if (item != null) {
            helper.setText(R.id.tv_lesson_name, item.name)
            if(item.teachers.isNullOrEmpty()){
                helper.setText(R.id.tv_author, "--")
            }else if (item.teachers != null && item.teachers.isNotEmpty()){
                // Only the first teacher id is shown, and its name comes from a database lookup.
                helper.setText(R.id.tv_author, "${teacherDao.getById(item.teachers[0]).name}")
            }else{
                helper.setText(R.id.tv_author, "--")
            }
            helper.setText(R.id.tv_duration, DateFormatUtils.formatDuration(item.duration) + "min")
            helper.setVisible(R.id.tv_new, item.new)
            // The lock shows only when the user has no premium access, the lesson is not free and
            // its id is not among the purchased ids.
            helper.setVisible(R.id.iv_lock, (!AppPreferences.getInstance().canAccessPremium() && !item.free) && !LessonPurchases.purchasedIds.contains(item.id))
            // Only the segment of a cover name between the first "__" and any next one is used;
            // without a "__" the plain placeholder is used.
            if(item.coverImage != null && item.coverImage != "") {
                // placeholder bitmap looked up from the part of the cover name after "__"
                val date = DateFormatUtils.format(item.coverImage.split("__").getOrElse(1) { "" })
                // The decoded bitmap is wrapped as a drawable so it can stand in while Glide loads
                // the remote cover.
                val bitmap = BitmapLoader.load(date)
                val bitmapDrawable = BitmapDrawable(mContext.resources, bitmap)
                Glide
                        .with(mContext)
                        .load("https://static.media.example/" + item.coverImage)
                        .placeholder(bitmapDrawable)
                        .apply(requestOptions)
                        .into(helper.getView<ImageView>(R.id.iv_image)!!)
            }else{
                Glide
                        .with(mContext)
                        .load("https://static.media.example/" + item.coverImage)
                        .apply(requestOptions)
                        .placeholder(R.color.colorDefaultBg)
                        .into(helper.getView<ImageView>(R.id.iv_image)!!)
            }
            // With no user goal, the like icon's visibility is left as it was.
            val userGoal = getUserGoal(userGoalDao)
            if (userGoal!=null){
                val favoriteLessons = AppInfoUtils.splitIds(userGoal.favoriteLessonsString)
                // toInt throws NumberFormatException if any split piece is not a whole number.
                val lessonLongIds: List<Int> = favoriteLessons.map { s -> s.toInt() }
                if (lessonLongIds.contains(item.id)){
                    helper.getView<ImageView>(R.id.iv_lesson_like).visibility=View.VISIBLE
                }else{
                    helper.getView<ImageView>(R.id.iv_lesson_like).visibility=View.GONE
                }
            }
            // Only the first statistics record of the current user is consulted; when there is no
            // record, the completed icon is hidden.
            val query = statisticsDao.getByUser(AppPreferences.getInstance().userId)
            if(query!=null&&query.size>0){
                val lessons = AppInfoUtils.splitIds(query[0].lessons)
                val lessonLongIds: List<Int> = lessons.map { s -> s.toInt() }
                if (lessonLongIds.contains(item.id)){
                    helper.getView<ImageView>(R.id.iv_lesson_complete).visibility=View.VISIBLE
                }else{
                    helper.getView<ImageView>(R.id.iv_lesson_complete).visibility=View.GONE
                }
            } else {
                helper.getView<ImageView>(R.id.iv_lesson_complete).visibility =
                    View.GONE
            }
            helper.itemView.setOnClickListener(LessonClickListener(this, helper, 0))
        }
    }

    /**
     * Clearing the request cancels a pending load and releases its bitmap before the view is
     * reused.
     */
    override fun onViewRecycled(holder: ItemHolder) {
        super.onViewRecycled(holder)
        holder.getView<ImageView>(R.id.iv_image)?.let {
            Glide
                .with(mContext)
                .clear(it)
        }
    }
}
