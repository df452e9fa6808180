/*
 * Binds recommended lessons into either a full-width blurred card (viewType 0) or a half-width
 * grid card (any other viewType), and the constructor picks the layout from the same viewType. For
 * each RecommendLessonsEntity, bindLessonItem looks the lesson up by id through NewLessonDao. It
 * then fills the name, first teacher, duration, new badge, favorite and completion icons from the
 * user goal and the user's first statistics record, and sets the lock. Covers load through Glide
 * with one shared RGB_565 option, and recycling a holder clears its Glide request.
 */
package app.adapter

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import app.bootstrap.BitmapLoader
import app.bootstrap.DateFormatUtils
import app.billing.LessonPurchases
import utils.DensityUtils
import app.goal.getUserGoal
import app.ui.handlers.BaseActivity
import utils.AppInfoUtils
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.database.NewLessonDao
import cn.allenex.flowtime.database.StatisticsDao
import cn.allenex.flowtime.database.TeacherDao
import cn.allenex.flowtime.database.UserGoalDao
import cn.allenex.flowtime.mvp.model.RecommendLessonsEntity
import cn.allenex.flowtimezh.R
import eightbitlab.com.blurview.BlurView
import eightbitlab.com.blurview.RenderScriptBlur

/**
 * viewType picks the layout here and the branch in bindLessonItem, which only singles out 0. As a
 * result viewType 0 gets the blurred card on item_category_recommend_list, and 1 gets the grid
 * card on view_lesson_item.
 */
class LessonRecommendAdapter(
    list: List<*>,
    val viewType: Int
) : ui.adapter.ItemAdapter(
    when (viewType) {
        1 -> R.layout.view_lesson_item
        else -> R.layout.item_category_recommend_list
    }, list
) {
    // All four DAOs are built on Application.instance!!, so creating the adapter before that
    // instance is set throws a NullPointerException.
    var statisticsDao = StatisticsDao(Application.instance!!)
    var userGoalDao = UserGoalDao(Application.instance!!)
    var teacherDao = TeacherDao(Application.instance!!)
    var newLessonDao = NewLessonDao(Application.instance!!)
    // Shared by every cover load. PREFER_RGB_565 asks Glide to decode at 2 bytes per pixel with no
    // alpha, which is half the memory of ARGB_8888.
    var requestOptions: com.bumptech.glide.request.RequestOptions = com.bumptech.glide.request.RequestOptions()
        .format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565)
    // Both branches do the same thing; the real split by viewType happens inside bindLessonItem.
    // The cast throws ClassCastException for any item that is not a RecommendLessonsEntity.
    override fun convert(holder: ui.adapter.ItemHolder, item: Any) {
        when (viewType) {
            0 -> {
                bindLessonItem(holder, item as RecommendLessonsEntity)
            }
            else -> {
                bindLessonItem(holder, item as RecommendLessonsEntity)
            }
        }
    }

    // A null item binds nothing. The two branches share the lookups and icon rules, and differ in
    // card width, blur setup and whether mContext must be a BaseActivity.
    fun bindLessonItem(holder: ui.adapter.ItemHolder, item: RecommendLessonsEntity?) {
        when (viewType) {
            0 -> {
                item?.let {
                    // The light and dark blur colors go to getThemedColor, and the cast requires
                    // mContext to be a BaseActivity.
                    holder.getView<BlurView>(R.id.blur_layout)
                        .setOverlayColor((mContext as BaseActivity).getThemedColor(R.color.common_blur_bg_light,R.color.common_blur_bg_dark))
                    // Width is the screen width minus 40dp in pixels, e.g. 1080 − 120 = 960 px at
                    // density 3. Assigning the params back requests a new layout.
                    val forwardLayoutParams = holder.itemView.layoutParams
                    forwardLayoutParams.width = DensityUtils.getScreenWidth(mContext) - DensityUtils.dpToPx(40f).toInt()
                    holder.itemView.layoutParams = forwardLayoutParams
                    holder.setText(R.id.tv_recommend_source,item.reason)
                    holder.setVisible(R.id.tv_recommend_source,true)
                    // item.lesson is the lesson id. A null result goes to the dash fill further
                    // down.
                    val lesson = newLessonDao.getById(item.lesson)
                    if (lesson != null) {
                        // Parses the goal's favoriteLessonsString into ids and looks for
                        // item.lesson. When getUserGoal returns null, the like icon keeps the
                        // visibility the holder already had.
                        getUserGoal(userGoalDao)?.let {
                            if (AppInfoUtils.parseIds(it.favoriteLessonsString).map { it.toInt() }
                                    .contains(item.lesson)) {
                                holder.getView<ImageView>(R.id.iv_lesson_like).visibility = View.VISIBLE
                            } else {
                                holder.getView<ImageView>(R.id.iv_lesson_like).visibility = View.GONE
                            }
                        }
                        // Only the first statistics record for the current userId is checked. A
                        // null or empty result hides the completion icon.
                        val statistics = statisticsDao.getByUser(AppPreferences.getInstance().userId)
                        if (statistics != null && statistics.isNotEmpty()) {
                            if (AppInfoUtils.parseIds(statistics[0].lessons).map { it.toInt() }
                                    .contains(lesson.id)) {
                                holder.getView<ImageView>(R.id.iv_lesson_complete).visibility = View.VISIBLE
                            } else {
                                holder.getView<ImageView>(R.id.iv_lesson_complete).visibility = View.GONE
                            }
                        } else {
                            holder.getView<ImageView>(R.id.iv_lesson_complete).visibility = View.GONE
                        }
                        holder.setText(R.id.tv_lesson_name, lesson.name)
                        // The author is the first id in teacherIds, e.g. "12,7" shows teacher 12.
                        // An empty string or an unknown teacher shows "--", and a non-numeric
                        // first id throws in toInt.
                        if (lesson.teacherIds != "") {
                            val teacherIds = lesson.teacherIds.split(",")
                            if (teacherIds.isNotEmpty()) {
                                holder.setText(
                                    R.id.tv_author,
                                    teacherDao.getById(teacherIds[0].toInt())?.name ?: "--"
                                )
                            } else {
                                holder.setText(R.id.tv_author, "--")
                            }
                        } else {
                            holder.setText(R.id.tv_author, "--")
                        }
                        holder.setText(
                            R.id.tv_duration,
                            DateFormatUtils.formatDuration(lesson.duration) + "min"
                        )
                        holder.setVisible(R.id.tv_new,lesson.new)
                        // A null or empty cover gets the plain default background color as its
                        // placeholder. A non-empty cover gets a bitmap placeholder built from its
                        // path.
                        if (lesson.coverImage == null || lesson.coverImage == "") {
                            com.bumptech.glide.Glide.with(mContext as BaseActivity)
                                .load("https://static.media.example/${lesson.coverImage}")
                                .apply(requestOptions)
                                .placeholder(R.color.colorDefaultBg)
                                .into(holder.getView<ImageView>(R.id.iv_image))
                        } else {
                            // Placeholder bitmap is built from the part of the cover path after "__"
                            val placeHolderBmp: Bitmap = BitmapLoader
                                .loadBitmap(
                                    DateFormatUtils.format(
                                        lesson.coverImage.split("__").getOrElse(1) { "" }
                                    )
                                )
                            // Passing the context's resources sets the drawable's target density
                            // to the screen's.
                            val bitmapDrawable =
                                BitmapDrawable(mContext.resources, placeHolderBmp)
                            com.bumptech.glide.Glide.with(mContext as BaseActivity)
                                .load("https://static.media.example/${lesson.coverImage}")
                                .apply(requestOptions)
                                .placeholder(bitmapDrawable)
                                .into(holder.getView<ImageView>(R.id.iv_image))
                        }
                        // Locked only when premium access is missing, the lesson is not free and
                        // its id is not in LessonPurchases.purchasedIds.
                        holder.setVisible(
                            R.id.iv_lock, !AppPreferences.getInstance()
                                .canAccessPremium() && !lesson.free && !LessonPurchases.purchasedIds.contains(lesson.id)
                        )
                    } else {
                        // For a missing lesson, the name and the combined author/duration text
                        // fall back to dashes and the new badge is hidden. The empty load keeps
                        // the default background color as placeholder.
                        holder.setText(R.id.tv_lesson_name, "--")
                        holder.setText(R.id.tv_author, "--·--min")
                        holder.setVisible(R.id.tv_new,false)
                        com.bumptech.glide.Glide.with(mContext as BaseActivity)
                            .load("")
                            .placeholder(R.color.colorDefaultBg)
                            .into(holder.getView<ImageView>(R.id.iv_image))
                    }
                    // The blur samples the activity's android.R.id.content view. setupWith runs on
                    // every bind, and its result is cast to ui.blur.BlurController to set radius
                    // 10.
                    val rootView = (mContext as BaseActivity).window.decorView
                    val contentView = rootView.findViewById<View>(android.R.id.content) as ViewGroup
                    (holder.getView<BlurView>(R.id.blur_layout).setupWith(
                        contentView,
                        RenderScriptBlur(mContext)
                    ) as ui.blur.BlurController).setBlurRadius(10f)
                    // The BACKGROUND outline plus clipToOutline clips the blurred content to the
                    // outline of the view's background drawable.
                    holder.getView<BlurView>(R.id.blur_layout)
                        .outlineProvider = ViewOutlineProvider.BACKGROUND
                    holder.getView<BlurView>(R.id.blur_layout).clipToOutline = true
                }
            }
            else -> {
                item?.let {
                    // Two cards per row: (screen width − 48dp in px) / 2, e.g. (1080 − 144) / 2 =
                    // 468 px at density 3. Integer division drops an odd pixel.
                    val layoutParams = holder.itemView.layoutParams
                    layoutParams.width = (DensityUtils.getScreenWidth(mContext) - DensityUtils.dpToPx(48f).toInt())/2
                    holder.itemView.layoutParams = layoutParams
                    holder.setText(R.id.tv_recommend_source,item.reason)
                    holder.setVisible(R.id.tv_recommend_source,true)
                    // Same lookups and icon rules as the viewType 0 branch. Only image loading and
                    // the missing-lesson fill differ.
                    val lesson = newLessonDao.getById(item.lesson)
                    if (lesson != null) {
                        getUserGoal(userGoalDao)?.let {
                            if (AppInfoUtils.parseIds(it.favoriteLessonsString).map { it.toInt() }
                                    .contains(item.lesson)) {
                                holder.getView<ImageView>(R.id.iv_lesson_like).visibility = View.VISIBLE
                            } else {
                                holder.getView<ImageView>(R.id.iv_lesson_like).visibility = View.GONE
                            }
                        }
                        val statistics = statisticsDao.getByUser(AppPreferences.getInstance().userId)
                        if (statistics != null && statistics.isNotEmpty()) {
                            if (AppInfoUtils.parseIds(statistics[0].lessons).map { it.toInt() }
                                    .contains(lesson.id)) {
                                holder.getView<ImageView>(R.id.iv_lesson_complete).visibility = View.VISIBLE
                            } else {
                                holder.getView<ImageView>(R.id.iv_lesson_complete).visibility = View.GONE
                            }
                        } else {
                            holder.getView<ImageView>(R.id.iv_lesson_complete).visibility = View.GONE
                        }
                        holder.setText(R.id.tv_lesson_name, lesson.name)
                        if (lesson.teacherIds != "") {
                            val teacherIds = lesson.teacherIds.split(",")
                            if (teacherIds.isNotEmpty()) {
                                holder.setText(
                                    R.id.tv_author,
                                    teacherDao.getById(teacherIds[0].toInt())?.name ?: "--"
                                )
                            } else {
                                holder.setText(R.id.tv_author, "--")
                            }
                        } else {
                            holder.setText(R.id.tv_author, "--")
                        }
                        holder.setText(
                            R.id.tv_duration,
                            DateFormatUtils.formatDuration(lesson.duration) + "min"
                        )
                        holder.setVisible(R.id.tv_new,lesson.new)
                        // This branch loads through mContext rather than casting it to BaseActivity, so
                        // it does not need to be hosted by a BaseActivity.
                        if (lesson.coverImage == null || lesson.coverImage == "") {
                            com.bumptech.glide.Glide.with(mContext)
                                .load("https://static.media.example/${lesson.coverImage}")
                                .apply(requestOptions)
                                .placeholder(R.color.colorDefaultBg)
                                .into(holder.getView<ImageView>(R.id.iv_image))
                        } else {
                            // Placeholder bitmap is built from the part of the cover path after "__"
                            val placeHolderBmp: Bitmap = BitmapLoader.loadBitmap(
                                DateFormatUtils.format(
                                    lesson.coverImage.split("__").getOrElse(1) { "" }
                                )
                            )
                            val bitmapDrawable =
                                BitmapDrawable(mContext.resources, placeHolderBmp)
                            // requestOptions sets only the decode format, so applying it after
                            // placeholder keeps the bitmap placeholder.
                            com.bumptech.glide.Glide.with(mContext)
                                .load("https://static.media.example/${lesson.coverImage}")
                                .placeholder(bitmapDrawable)
                                .apply(requestOptions)
                                .into(holder.getView<ImageView>(R.id.iv_image))
                        }
                        // Same lock rule as the viewType 0 card.
                        holder.setVisible(
                            R.id.iv_lock, !AppPreferences.getInstance()
                                .canAccessPremium() && !lesson.free && !LessonPurchases.purchasedIds.contains(lesson.id)
                        )
                    } else {
                        // Unlike the viewType 0 branch, this missing-lesson load also applies the
                        // RGB_565 options, and it runs before the dash texts are set.
                        com.bumptech.glide.Glide.with(mContext)
                            .load("")
                            .apply(requestOptions)
                            .placeholder(R.color.colorDefaultBg)
                            .into(holder.getView<ImageView>(R.id.iv_image))
                        holder.setText(R.id.tv_lesson_name, "--")
                        holder.setText(R.id.tv_author, "--·--min")
                        holder.setVisible(R.id.tv_new,false)
                    }
                }
            }
        }
    }

    // Both viewTypes are released the same way inside releaseImage.
    override fun onViewRecycled(holder: ui.adapter.ItemHolder) {
        when (viewType) {
            0 -> {
                releaseImage(holder)
            }
            else -> {
                releaseImage(holder)
            }
        }
    }

    // Runs the base recycling first, then clears Glide's request on iv_image. This cancels a
    // pending cover load so the reused holder does not show the previous lesson's image. The clear
    // is skipped when getView returns no view.
    fun releaseImage(holder: ui.adapter.ItemHolder) {
        when (viewType) {
            0 -> {
                super.onViewRecycled(holder)
                val imageView = holder.getView<ImageView>(R.id.iv_image)
                imageView?.let {
                    com.bumptech.glide.Glide.with(mContext).clear(it)
                }
            }
            else -> {
                super.onViewRecycled(holder)
                val imageView = holder.getView<ImageView>(R.id.iv_image)
                imageView?.let {
                    com.bumptech.glide.Glide.with(mContext).clear(it)
                }
            }
        }
    }
}
