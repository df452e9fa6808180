/*
 * Binds one row per lesson id in a category list. Each id is looked up through the lesson DAO, and
 * the row shows the lesson's name, first teacher, duration, favorite and completed marks, a lock,
 * and a cover image loaded with Glide. The four DAOs and the request options are built once in
 * init and shared by every bind. An id with no lesson gives a blank row whose marks and click
 * listener are cleared, so a reused holder keeps nothing from its last lesson. onViewRecycled
 * clears the Glide target so a pending cover load is cancelled before the view is reused.
 */
package app.adapter

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.bootstrap.BitmapLoader
import app.bootstrap.DateFormatUtils
import app.goal.getUserGoal
import app.billing.LessonPurchases
import ui.adapter.ItemAdapter
import ui.adapter.ItemHolder
import kotlin.jvm.internal.Ref
import utils.AppInfoUtils
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.database.NewLessonDao
import cn.allenex.flowtime.database.StatisticsDao
import cn.allenex.flowtime.database.TeacherDao
import cn.allenex.flowtime.database.UserGoalDao
import cn.allenex.flowtimezh.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions

class LessonCategoryAdapter(
        data: List<Int>,
        var categoryName: String?,
        var categoryPosition: Int
) : ItemAdapter(R.layout.item_popular_lessons_category, data) {

    var statisticsDao: StatisticsDao
    var userGoalDao: UserGoalDao
    var lessonDao: NewLessonDao
    var teacherDao: TeacherDao
    /**
     * PREFER_RGB_565 decodes covers at two bytes per pixel instead of four, at the cost of alpha,
     * which matters with many covers in one list.
     */
    var requestOptions: RequestOptions

    /**
     * Application.instance must be set before this adapter is built, or each !! throws a
     * NullPointerException.
     */
    init {
        statisticsDao = StatisticsDao(Application.instance!!)
        userGoalDao = UserGoalDao(Application.instance!!)
        lessonDao = NewLessonDao(Application.instance!!)
        teacherDao = TeacherDao(Application.instance!!)
        requestOptions = RequestOptions()

                .format(DecodeFormat.PREFER_RGB_565)
    }

    override fun convert(helper: ItemHolder, item: Any?) {
        val data = (item as Int?)?.run {
            val lesson = lessonDao.getById(this)
            if (lesson != null) {

                val userGoal = getUserGoal(userGoalDao)
                if (userGoal != null) {
                    // Every part returned by splitIds must parse as an int, or Integer.parseInt
                    // throws NumberFormatException and the bind fails.
                    val favoriteLessonsString = AppInfoUtils.splitIds(userGoal.favoriteLessonsString)
                    val favoriteLessons = favoriteLessonsString.map {
                        Integer.parseInt(it)
                    }
                    if (favoriteLessons.contains(lesson.id)) {
                        helper.getView<ImageView>(R.id.iv_lesson_like).visibility = View.VISIBLE
                    } else {
                        helper.getView<ImageView>(R.id.iv_lesson_like).visibility = View.GONE
                    }
                }

                // Only the first statistics record for the current user is read. Its lessons list
                // decides the completed mark, and a null or empty list hides the mark.
                val statisticsList = statisticsDao.getByUser(AppPreferences.getInstance().getUserId())
                if (statisticsList != null && statisticsList.size > 0) {
                    val lessons = AppInfoUtils.splitIds(statisticsList[0].lessons)
                    val header = lessons.map {
                        Integer.parseInt(it)
                    }
                    if (header.contains(lesson.id)) {
                        helper.getView<ImageView>(R.id.iv_lesson_complete).visibility = View.VISIBLE
                    } else {
                        helper.getView<ImageView>(R.id.iv_lesson_complete).visibility = View.GONE
                    }
                } else {
                    helper.getView<ImageView>(R.id.iv_lesson_complete).visibility = View.GONE
                }
                helper.setText(R.id.tv_lesson_name, lesson.name)
                // A null or empty teacherIds shows "--".
                if (!lesson.teacherIds.isNullOrEmpty()) {
                    // Only the first id is used. For example, "12,5" looks up teacher 12, and "--"
                    // is shown when that teacher is not found. A non-numeric first part makes
                    // toInt throw.
                    val teacherIds = lesson.teacherIds?.split(",")
                    if (teacherIds!!.isNotEmpty()) {
                        var teacher = teacherDao.getById(teacherIds[0].toInt())
                        helper.setText(R.id.tv_author, teacher?.name ?: "--")
                    } else {
                        helper.setText(R.id.tv_author, "--")
                    }
                } else {
                    helper.setText(R.id.tv_author, "--")
                }
                helper.setText(R.id.tv_duration, "${DateFormatUtils.formatDuration(lesson.duration)}min")
                // The lock is shown only when the user has no premium access, the lesson is not
                // free, and the id is not in LessonPurchases.purchasedIds.
                val locked = if (AppPreferences.getInstance().canAccessPremium() || lesson.free) {
                    false
                } else {
                    !LessonPurchases.purchasedIds.contains(lesson.id)
                }

                helper.setVisible(R.id.iv_lock, locked)

                // The cover string is expected to hold "__"-separated parts. Part 1 is the local
                // cache key for the placeholder bitmap; without a separator the plain placeholder
                // is used.
                if (lesson.coverImage != null && lesson.coverImage != "") {
                    val coverImages = lesson.coverImage?.let { c ->
                        c.split("__")
                    }
                    // For example, "a__b__c" splits into [a, b, c], and part "b" goes through
                    // DateFormatUtils.format before reaching BitmapLoader.
                    val coverImage = coverImages?.getOrNull(1)?.let { DateFormatUtils.format(it) }
                    val bitmap = BitmapLoader.load(coverImage)
                    val bd = BitmapDrawable(mContext.resources, bitmap)

                    // The remote path uses the whole cover string, not one part of it. The locally
                    // loaded bitmap is only what shows while the remote image loads.
                    Glide.with(mContext).load("https://cdn.example/${lesson.coverImage}").apply(requestOptions).placeholder(bd).into(helper.getView<ImageView>(R.id.iv_image))
                } else {
                    Glide.with(mContext).load("https://cdn.example/${lesson.coverImage}").apply(requestOptions).placeholder(R.color.colorDefaultBg).into(helper.getView<ImageView>(R.id.iv_image))
                }
                //点击事件
                helper.itemView.setOnClickListener(ListRowClickListener(this@LessonCategoryAdapter, helper,
                    Ref.ObjectRef<cn.allenex.flowtime.database.model.NewLessonModel>().apply { element = lesson }, 1))
            } else {
                // When no lesson has this id, every view is reset so a recycled holder shows no
                // stale cover, name, marks or click target.
                Glide.with(mContext).load("").apply(requestOptions).placeholder(R.color.colorDefaultBg).into(helper.getView<ImageView>(R.id.iv_image))
                // The placeholder fills the author field with a combined author-and-duration
                // pattern.
                helper.setText(R.id.tv_author, "--\u00b7--min")
                helper.setText(R.id.tv_lesson_name, "")
                helper.setVisible(R.id.iv_lock, false)
                helper.getView<ImageView>(R.id.iv_lesson_complete).visibility = View.GONE
                helper.getView<ImageView>(R.id.iv_lesson_like).visibility = View.GONE
                helper.itemView.setOnClickListener(null)
            }
        }
    }

    override fun onViewRecycled(holder: ItemHolder) {
        val helper = holder as ItemHolder
        super.onViewRecycled(helper)
        val ivImage = helper.getView<ImageView>(R.id.iv_image)
        // getView can return null, so the clear is guarded. Clearing cancels any in-flight request
        // bound to this ImageView.
        if (ivImage != null) {
            Glide.with(mContext).clear(ivImage)
        }
    }
}
