/*
 * Binds lesson cards in two modes chosen once by viewType: items are EditorPickLessonEntity
 * objects in HORIZONTAL_LIST mode and plain Int lesson ids otherwise. Either way the lesson is
 * fetched from NewLessonDao, then its favorite mark, completion mark, name, first teacher,
 * duration, new badge and cover are filled in from UserGoalDao, StatisticsDao, TeacherDao and
 * Glide. The DAOs and Glide options are built in init, so they exist before any convert call.
 * onViewRecycled clears the cover request on each recycled card so a late load doesn't land in a
 * reused view.
 */
package app.adapter

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import app.bootstrap.BitmapLoader
import app.bootstrap.DateFormatUtils
import utils.DensityUtils
import app.goal.getUserGoal
import app.billing.LessonPurchases
import app.logging.log
import app.parse.parseIdList
import ui.adapter.ItemAdapter
import ui.adapter.ItemHolder
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.database.NewLessonDao
import cn.allenex.flowtime.database.StatisticsDao
import cn.allenex.flowtime.database.TeacherDao
import cn.allenex.flowtime.database.UserGoalDao
import cn.allenex.flowtime.mvp.model.EditorPickLessonEntity
import cn.allenex.flowtimezh.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions

/**
 * viewType is fixed for the adapter's lifetime, so one instance only handles one item type; a list
 * mixing both types would fail the cast in convert.
 */
class LessonAdapter(datas: List<Any>?, val viewType: Int) : ItemAdapter(R.layout.view_lesson_item, datas) {

    /**
     * All five lateinit fields are assigned in init for every viewType, so convert and
     * onViewRecycled never see them uninitialized.
     */
    lateinit var userGoalDao: UserGoalDao
    lateinit var statisticsDao: StatisticsDao
    lateinit var newLessonDao: NewLessonDao
    lateinit var teacherDao: TeacherDao
    lateinit var requestOptions: RequestOptions

    init {
        // Both branches build identical DAOs over Application.instance and the same options;
        // PREFER_RGB_565 lets Glide decode opaque covers at two bytes per pixel instead of four.
        when (viewType) {
            HORIZONTAL_LIST -> {
                statisticsDao = StatisticsDao(Application.instance)
                userGoalDao = UserGoalDao(Application.instance)
                newLessonDao = NewLessonDao(Application.instance)
                teacherDao = TeacherDao(Application.instance)
                requestOptions = RequestOptions().format(DecodeFormat.PREFER_RGB_565)
            }
            else -> {
                userGoalDao = UserGoalDao(Application.instance)
                statisticsDao = StatisticsDao(Application.instance)
                newLessonDao = NewLessonDao(Application.instance)
                teacherDao = TeacherDao(Application.instance)
                requestOptions = RequestOptions().format(DecodeFormat.PREFER_RGB_565)
            }
        }
    }

    override fun convert(holder: ItemHolder, item: Any?) {
        when (viewType) {
            HORIZONTAL_LIST -> {
                val editorPickLessonEntity = item as EditorPickLessonEntity? ?: return
                val layoutParams = holder.itemView.layoutParams
                // Card width is recomputed on every bind because views are recycled: for a 1080 px
                // screen and dp2px(48f) of 144, each card gets (1080 - 144) / 2 = 468 px, so two
                // cards fit side by side.
                val screenWidth = DensityUtils.getScreenWidth(mContext) - DensityUtils.dp2px(48f).toInt()
                layoutParams.width = screenWidth / 2
                holder.itemView.layoutParams = layoutParams
                // A missing lesson falls to the final else, which shows only a placeholder image
                // and dashes.
                val newLessonModel = newLessonDao.getById(editorPickLessonEntity.lesson)
                if (newLessonModel != null) {
                    val userGoalEntity = getUserGoal(userGoalDao)
                    if (userGoalEntity != null) {
                        // The heart is shown only if the user goal's favorite list, parsed and
                        // converted to Int, contains the pick's lesson id.
                        val favoriteLessons = userGoalEntity.favoriteLessonsString.parseIdList().map { it.toInt() }
                        if (favoriteLessons.contains(editorPickLessonEntity.lesson)) {
                            holder.getView<ImageView>(R.id.iv_lesson_like).visibility = View.VISIBLE
                        } else {
                            holder.getView<ImageView>(R.id.iv_lesson_like).visibility = View.GONE
                        }
                    }
                    // Only the first statistics row for the current user is read; a null or empty
                    // result hides the completion mark.
                    val statisticsList = statisticsDao.getByUser(AppPreferences.getInstance().userId)
                    if (statisticsList != null && statisticsList.size > 0) {
                        val lessons = statisticsList[0].lessons.parseIdList().map { it.toInt() }
                        if (lessons.contains(newLessonModel.id)) {
                            holder.getView<ImageView>(R.id.iv_lesson_complete).visibility = View.VISIBLE
                        } else {
                            holder.getView<ImageView>(R.id.iv_lesson_complete).visibility = View.GONE
                        }
                    } else {
                        holder.getView<ImageView>(R.id.iv_lesson_complete).visibility = View.GONE
                    }
                    holder.setText(R.id.tv_lesson_name, newLessonModel.name)
                    // Only the first of the comma-separated teacher ids names the author: for
                    // "12,7" teacher 12 is looked up, and an unknown id, like an empty field,
                    // shows "--".
                    if (newLessonModel.teacherIds != "") {
                        val teacherIds = newLessonModel.teacherIds.split(",")
                        if (teacherIds.isNotEmpty()) {
                            holder.setText(R.id.tv_author, "${teacherDao.getById(teacherIds[0].toInt())?.name ?: "--"}")
                        } else {
                            holder.setText(R.id.tv_author, "--")
                        }
                    } else {
                        holder.setText(R.id.tv_author, "--")
                    }
                    // Duration text is the formatted value with "min" appended directly, with no
                    // space.
                    holder.setText(R.id.tv_duration, "${DateFormatUtils.formatDuration(newLessonModel.duration)}min")
                    holder.setVisible(R.id.tv_new, newLessonModel.new)
                    // premium lessons stay locked unless free or unlocked for this user
                    holder.setVisible(R.id.iv_lock, !AppPreferences.getInstance().canAccessPremium() && !newLessonModel.free && !LessonPurchases.purchasedIds.contains(newLessonModel.id))
                    if (newLessonModel.coverImage != null && newLessonModel.coverImage != "") {
                        // The cover name is expected as "<prefix>__<size part>". The part after
                        // "__" is turned into a placeholder bitmap shown until the real image
                        // loads. A name without "__" is only logged and no image is requested.
                        val coverImage = newLessonModel.coverImage.split("__")
                        if (coverImage.size < 2) {
                            log("lesson cover image is ${newLessonModel.coverImage}")
                        } else {
                            // Only the second split part is used: "cover__300x200__x" splits into
                            // three parts, and the part after the first "__" ("300x200") is handed
                            // to DateFormatUtils.format, whose result BitmapLoader turns into the
                            // placeholder bitmap.
                            val imageSize = DateFormatUtils.format(coverImage[1])
                            val bitmap = BitmapLoader.load(imageSize)
                            val bitmapDrawable = BitmapDrawable(mContext.resources, bitmap)
                            Glide.with(mContext).load("https://static.lessons.example/${newLessonModel.coverImage}").placeholder(bitmapDrawable).apply(requestOptions)
                                    .into(holder.getView<ImageView>(R.id.iv_image)!!)
                        }
                    } else {
                        // With a null or empty cover name the request still goes through Glide
                        // with the default background colour as placeholder, so the old image is
                        // replaced.
                        Glide.with(mContext).load("https://static.lessons.example/${newLessonModel.coverImage}").apply(requestOptions)
                                .placeholder(R.color.colorDefaultBg)
                                .into(holder.getView<ImageView>(R.id.iv_image)!!)
                    }
                } else {
                    // With no lesson row, an empty model string is loaded so only the placeholder
                    // colour shows, and the author field gets a combined dash text for author and
                    // duration.
                    Glide.with(mContext).load("").apply(requestOptions).placeholder(R.color.colorDefaultBg).into(holder.getView<ImageView>(R.id.iv_image)!!)
                    holder.setText(R.id.tv_author, "--·--min")
                }
                // The listener is reattached on each bind and reads adapterPosition at click time,
                // so it reports the card's current position, or RecyclerView.NO_POSITION if it was
                // removed.
                holder.itemView.setOnClickListener {
                    if (onItemClickListener != null) {
                        onItemClickListener!!.onItemClick(this, it, holder.adapterPosition)
                    }
                }
            }
            else -> {
                // In this mode the item is the lesson id itself; a null item returns before any
                // view is touched.
                val newLessonId = item as Int? ?: return
                val layoutParams = holder.itemView.layoutParams
                val screenWidth = DensityUtils.getScreenWidth(mContext) - DensityUtils.dp2px(48f).toInt()
                layoutParams.width = screenWidth / 2
                holder.itemView.layoutParams = layoutParams
                val newLessonModel = newLessonDao.getById(newLessonId)
                if (newLessonModel != null) {
                    val userGoalEntity = getUserGoal(userGoalDao)
                    if (userGoalEntity != null) {
                        val favoriteLessons = userGoalEntity.favoriteLessonsString.parseIdList().map { it.toInt() }
                        // Unlike the horizontal branch, favorites and completion are both matched
                        // against the loaded model's id.
                        if (favoriteLessons.contains(newLessonModel.id)) {
                            holder.getView<ImageView>(R.id.iv_lesson_like).visibility = View.VISIBLE
                        } else {
                            holder.getView<ImageView>(R.id.iv_lesson_like).visibility = View.GONE
                        }
                    }
                    val statisticsList = statisticsDao.getByUser(AppPreferences.getInstance().userId)
                    if (statisticsList != null && statisticsList.size > 0) {
                        val lessons = statisticsList[0].lessons.parseIdList().map { it.toInt() }
                        if (lessons.contains(newLessonModel.id)) {
                            holder.getView<ImageView>(R.id.iv_lesson_complete).visibility = View.VISIBLE
                        } else {
                            holder.getView<ImageView>(R.id.iv_lesson_complete).visibility = View.GONE
                        }
                    } else {
                        holder.getView<ImageView>(R.id.iv_lesson_complete).visibility = View.GONE
                    }
                    holder.setText(R.id.tv_lesson_name, newLessonModel.name)
                    if (newLessonModel.teacherIds != "") {
                        val teacherIds = newLessonModel.teacherIds.split(",")
                        if (teacherIds.isNotEmpty()) {
                            holder.setText(R.id.tv_author, "${teacherDao.getById(teacherIds[0].toInt())?.name ?: "--"}")
                        } else {
                            holder.setText(R.id.tv_author, "--")
                        }
                    } else {
                        holder.setText(R.id.tv_author, "--")
                    }
                    holder.setText(R.id.tv_duration, "${DateFormatUtils.formatDuration(newLessonModel.duration)}min")
                    holder.setVisible(R.id.tv_new, newLessonModel.new)
                    if (newLessonModel.coverImage != null && newLessonModel.coverImage != "") {
                        val coverImage = newLessonModel.coverImage.split("__")
                        // As in the horizontal branch, a cover name without "__" is only logged
                        // and no image is requested, so a recycled view keeps its old image.
                        if (coverImage.size < 2) {
                            log("lesson cover image is ${newLessonModel.coverImage}")
                        }else{
                            val imageSize = DateFormatUtils.format(coverImage[1])
                            val bitmap = BitmapLoader.load(imageSize)
                            val bitmapDrawable = BitmapDrawable(mContext.resources, bitmap)
                            Glide.with(mContext).load("https://static.lessons.example/${newLessonModel.coverImage}").apply(requestOptions).placeholder(bitmapDrawable)
                                .into(holder.getView<ImageView>(R.id.iv_image)!!)
                        }
                    } else {
                        Glide.with(mContext).load("https://static.lessons.example/${newLessonModel.coverImage}").apply(requestOptions)
                                .placeholder(R.color.colorDefaultBg)
                                .into(holder.getView<ImageView>(R.id.iv_image)!!)
                    }
                } else {
                    Glide.with(mContext).load("").apply(requestOptions).placeholder(R.color.colorDefaultBg).into(holder.getView<ImageView>(R.id.iv_image)!!)
                    holder.setText(R.id.tv_author, "--·--min")
                }
                // The lock is always hidden in this mode, whatever the lesson's free or purchase
                // state; it is set after the if/else so it also covers a missing lesson.
                holder.setVisible(R.id.iv_lock, false)
                holder.itemView.setOnClickListener {
                    if (onItemClickListener != null) {
                        onItemClickListener!!.onItemClick(this, it, holder.adapterPosition)
                    }
                }
            }
        }
    }

    /**
     * super.onViewRecycled runs first, then any pending or finished Glide load on the cover is
     * cleared so its bitmap can be reused and a late result can't appear in the rebound card.
     */
    override fun onViewRecycled(holder: ItemHolder) {
        when (viewType) {
            HORIZONTAL_LIST -> {
                super.onViewRecycled(holder)
                val image = holder.getView<ImageView>(R.id.iv_image)
                if (image != null) Glide.with(mContext).clear(image)
            }
            else -> {
                super.onViewRecycled(holder)
                val image = holder.getView<ImageView>(R.id.iv_image)
                if (image != null) Glide.with(mContext).clear(image)
            }
        }
    }

    companion object {
        /**
         * HORIZONTAL_LIST selects the EditorPickLessonEntity branch; any other viewType,
         * VERTICAL_LIST included, takes the Int-id branch.
         */
        val HORIZONTAL_LIST = 0
        val VERTICAL_LIST = 1
    }
}
