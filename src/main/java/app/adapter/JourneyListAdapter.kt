/*
 * Binds a list of UserLessonEntity records into a journey list that mixes lesson cards (type 0)
 * and per-day header rows (type 1), and reports which positions are sticky. Each card bind looks
 * up the lesson name, bio data and recording-file state through three DAOs created in init, then
 * sets the card's margins from the view types of its neighbours. Each header bind totals the day's
 * meditation and coherence time against goals taken from the first record of each DAO query.
 * setDeleteBtnMode switches every card between checkbox mode and timeline mode by forcing a full
 * rebind.
 */
package app.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.Checkable
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import ui.adapter.MultiItemAdapter
import ui.adapter.ItemHolder
import app.bootstrap.DateFormatUtils
import app.ui.handlers.DispatchingClickListener
import app.ui.handlers.FragmentClickListener
import app.util.dp
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.database.MeditationDao
import cn.allenex.flowtime.database.NewLessonDao
import cn.allenex.flowtime.database.UserLessonRecordDao
import cn.allenex.flowtime.mvp.model.UserLessonEntity
import cn.allenex.flowtimezh.R
import com.jay.widget.StickyHeaders

/**
 * One list holds both cards and header rows, so every position and neighbour check below counts
 * headers as well as cards.
 */
class JourneyListAdapter(data: List<UserLessonEntity>, showTimeline: Boolean) : MultiItemAdapter(data), StickyHeaders {

    var showTimeline = showTimeline
    /**
     * Called with false on each bind of a card while delete mode is off; it is set through
     * setDeleteBtnMode.
     */
    var deleteBtnListener: ((Boolean) -> Unit)? = null
    var showDeleteBtn = false
    var meditationDao: MeditationDao? = null
    lateinit var userLessonRecordDao: UserLessonRecordDao
    lateinit var newLessonDao: NewLessonDao

    /**
     * Application.instance must be set before the adapter is built, because each DAO is created
     * from it and the !! throws otherwise.
     */
    init {
        // 0: journey item, 1: sticky date header
        addItemType(0, R.layout.item_journey_list)
        addItemType(1, R.layout.item_journey_stick_head)
        meditationDao = MeditationDao(Application.instance!!)
        userLessonRecordDao = UserLessonRecordDao(Application.instance!!)
        newLessonDao = NewLessonDao(Application.instance!!)
    }


    /**
     * Position 0 is never sticky; any other position p counts as sticky when the entry at p - 1
     * has itemType 1, so with data [header, card] only position 1 returns true.
     */
    override fun isStickyHeader(position: Int): Boolean {
        if (position - 1 < 0) return false
        return (data[position - 1] as UserLessonEntity).itemType == 1
    }

    /**
     * A null item or a null holder skips binding entirely; the branch is chosen by the holder's
     * view type, not by the entity.
     */
    override fun convert(helper: ItemHolder?, item: Any?) {
        val userLessonEntity = item as UserLessonEntity?
        if (userLessonEntity == null) {
            return
        }
        if (helper == null) {
            return
        }

        when (helper.itemViewType) {
            0 -> {
                // The lesson name falls back to "--" when the lookup by the entity's lesson id
                // finds nothing.
                val newLesson = newLessonDao.getById(userLessonEntity.lesson)
                newLesson?.let {
                    helper?.setText(R.id.tv_lesson_name, newLesson.name)
                } ?: run {
                    helper?.setText(R.id.tv_lesson_name, "--")
                }
                helper?.getView<LinearLayout>(R.id.ll_item)?.setOnClickListener(DispatchingClickListener(this, helper, userLessonEntity, 1))
                helper?.getView<RelativeLayout>(R.id.rl_check)?.setOnClickListener(FragmentClickListener.NOOP_CLICK)
                // The stored selection is applied before the new change listener is attached.
                helper?.getView<CheckBox>(R.id.check_box)?.isChecked = userLessonEntity.isSelected
                helper?.getView<CheckBox>(R.id.check_box)?.setOnCheckedChangeListener(CheckChangeListener(this, helper))
                // In delete mode the check area replaces the timeline. Otherwise the timeline
                // comes back, the listener is told false and the box is unchecked. When the box
                // was checked, that uncheck reaches the CheckChangeListener attached above.
                if (showDeleteBtn) {
                    helper.setVisible(R.id.rl_check, true)
                    helper.setShown(R.id.ll_time_line, false)
                } else {
                    helper.setShown(R.id.ll_time_line, true)
                    deleteBtnListener?.let {
                        it(false)
                    }
                    helper.setVisible(R.id.rl_check, false)
                    val view = helper.getView<View>(R.id.check_box)
                    if (view is Checkable) {
                        val ch = view as Checkable
                        ch.isChecked = false
                    }
                }
                val startTime: String
                // Records whose appVersion has a local start time use localStartTime directly.
                // Others normalise startTime, e.g. "2020-05-01T08:30:00Z" becomes "2020-05-01
                // 08:30:00" and shows "08:30".
                if (DateFormatUtils.hasLocalStartTime(userLessonEntity.appVersion)) {
                    startTime = DateFormatUtils.format(DateFormatUtils.parse(userLessonEntity.localStartTime), "HH:mm")
                } else {
                    val start = userLessonEntity!!.startTime
                    startTime = DateFormatUtils.format(DateFormatUtils.parse(start.replace("T", " ").replace("Z", "")), "HH:mm")
                }
                helper.setText(R.id.tv_start_time, startTime)
                val meditationTime = userLessonEntity.meditationTime
                helper.setText(R.id.tv_meditation_time, DateFormatUtils.formatMeditationTime(mContext, meditationTime, false).toString())
                val userBioDataRecord = userLessonEntity.userBioDataRecord
                // The coherence row needs a bio data record, a matching meditation entity whose
                // version is not 1, and the isHasFlowtime preference; if any of these is missing,
                // the row is hidden.
                if (userBioDataRecord == null) {
                    helper.setShown(R.id.ll_coherence_time, false)
                } else {
                    val entity = meditationDao!!.getById(userBioDataRecord!!)
                    if (entity != null && entity.version != 1) {
                        helper.setShown(R.id.ll_coherence_time, AppPreferences.getInstance().isHasFlowtime)
                        helper.setText(R.id.tv_coherence_time, DateFormatUtils.formatMeditationTime(mContext, entity.coherenceTime, false).toString())
                    } else {
                        helper.setShown(R.id.ll_coherence_time, false)
                    }
                }
                val index = userLessonEntity!!.userBioDataRecord
                // The feedback flag shows when a recording file exists for the bio data record,
                // and it always shows for the entry with id -2.
                var isFileExist = index != null && userLessonRecordDao!!.isFileExist(index)
                if (isFileExist || userLessonEntity!!.id!! == -2L) {
                    helper.setShown(R.id.ll_feedback_flag, true)
                } else {
                    helper.setShown(R.id.ll_feedback_flag, false)
                }
                if (userLessonEntity!!.isSampleData) {
                    helper.setShown(R.id.tv_sample_data, true)
                } else {
                    helper.setShown(R.id.tv_sample_data, false)
                }

                // Backgrounds cycle every four rows by layoutPosition: 0 gets bg_4, 1 gets bg_3, 2
                // gets bg_2 and 3 gets bg_1, then 4 starts again with bg_4.
                if ((helper.layoutPosition + 1) % 4 == 0) {
                    helper.setBackgroundResource(R.id.rl_bg_cover, R.mipmap.pic_journey_bg_1)
                } else if ((helper.layoutPosition + 1) % 4 == 3) {
                    helper.setBackgroundResource(R.id.rl_bg_cover, R.mipmap.pic_journey_bg_2)
                } else if ((helper.layoutPosition + 1) % 4 == 2) {
                    helper.setBackgroundResource(R.id.rl_bg_cover, R.mipmap.pic_journey_bg_3)
                } else {
                    helper.setBackgroundResource(R.id.rl_bg_cover, R.mipmap.pic_journey_bg_4)
                }

                val linearParams: LinearLayout.LayoutParams = helper.getView<CardView>(R.id.item_bg).layoutParams as LinearLayout.LayoutParams
                val linearParamsTopLine = helper.getView<View>(R.id.view_vertical_line_top).layoutParams as LinearLayout.LayoutParams
                // A card right after a header gets a 16 dp top margin and a 32 dp top line,
                // otherwise 2 dp and 18 dp. A card right before a header gets a 24 dp bottom
                // margin, otherwise 14 dp.
                if (helper.adapterPosition <= data.size - 1 && helper.adapterPosition >= 1) { //中间
                    if (getItemViewType(helper.adapterPosition) == 0 && getItemViewType(helper.adapterPosition + 1) == 1) {
                        linearParams.bottomMargin = 24f.dp.toInt()
                    } else {
                        linearParams.bottomMargin = 14f.dp.toInt()
                    }
                    if (getItemViewType(helper.adapterPosition) == 0 && getItemViewType(helper.adapterPosition - 1) == 1) {
                        linearParams.topMargin = 16f.dp.toInt()
                        linearParamsTopLine.height = 32f.dp.toInt()
                    } else {
                        linearParams.topMargin = 2f.dp.toInt()
                        linearParamsTopLine.height = 18f.dp.toInt()
                    }
                } else { //首尾
                    // This branch runs when the position is 0 or outside 1..size-1. The last-index
                    // check below only matches when the list holds a single entry, e.g. size 1 at
                    // position 0.
                    if (helper.adapterPosition == 0 && getItemViewType(helper.adapterPosition) == 0) {
                        linearParams.topMargin = 16f.dp.toInt()
                        linearParamsTopLine.height = 32f.dp.toInt()
                    } else {
                        linearParams.topMargin = 2f.dp.toInt()
                        linearParamsTopLine.height = 18f.dp.toInt()
                    }

                    if (helper.adapterPosition == data.size - 1 && getItemViewType(helper.adapterPosition) == 0) {
                        linearParams.bottomMargin = 24f.dp.toInt()
                    } else {
                        linearParams.bottomMargin = 14f.dp.toInt()
                    }
                }
                // Reassigning the params makes the view request a new layout, so the margin and
                // height changes take effect.
                helper.getView<CardView>(R.id.item_bg).layoutParams = linearParams
                helper.getView<View>(R.id.view_vertical_line_top).layoutParams = linearParamsTopLine
            }

            1 -> {
                // The header picks its time source the same way the card start time does but
                // formats a full date, e.g. "Fri. May 01, 2020" for an entry on 1 May 2020 in an
                // English locale.
                val time = userLessonEntity!!.localStartTime
                val startTime = userLessonEntity!!.startTime
                var modifyStartTime: String? = null
                if (startTime != null) {
                    modifyStartTime = startTime.replace("T", " ").replace("Z", "")
                }
                helper?.setText(R.id.tv_time, if (DateFormatUtils.hasLocalStartTime(userLessonEntity!!.appVersion)) DateFormatUtils.format(DateFormatUtils.parse(time), "EE. MMM dd, yyyy") else DateFormatUtils.format(DateFormatUtils.parse(modifyStartTime), "EE. MMM dd, yyyy"))
                var date = ""

                val modifyStartTime2 = userLessonEntity!!.localStartTime
                if (modifyStartTime2 != null) {
                    // The date key is the part of localStartTime before the space, as the lessons
                    // query compares it, e.g. "2020-05-01 16:00:00" gives "2020-05-01". With no
                    // localStartTime it stays "".
                    date = modifyStartTime2.split(" ")[0]
                }
                // Both queries use the user id from preferences and the date key; an empty key is
                // passed through unchanged.
                val lessonList = userLessonRecordDao.queryLessonsByDate(AppPreferences.getInstance().userId, date)

                val meditationList = meditationDao?.getAllByDate(AppPreferences.getInstance().userId, date)

                // The goals default to 600 and 180 when the day has no records. Otherwise each
                // goal comes from the first record returned and each total sums every record, e.g.
                // lessons of 300 and 420 with a goal of 600 give 720 against 600.
                var goMeditationTime = 600
                var goCoherenceTime = 180
                var meditationTime = 0
                var coherenceTime = 0

                if (lessonList != null && lessonList.isNotEmpty()) {
                    goMeditationTime = lessonList[0].meditationGoal
                    for (entity in lessonList) {
                        meditationTime += entity.meditationTime
                    }
                }

                if (meditationList != null && meditationList.isNotEmpty()) {

                    goCoherenceTime = meditationList[0].coherenceGoal

                    for (entity in meditationList) {
                        coherenceTime += entity.coherenceTime
                    }
                }
                // Each line reads "done/goal" followed by min, with both numbers passed through
                // formatMinutes.
                helper.setText(R.id.tv_meditation_time_today, "${DateFormatUtils.formatMinutes(meditationTime)}/${DateFormatUtils.formatMinutes(goMeditationTime)}min")
                helper.setText(R.id.tv_coherence_time_today, "${DateFormatUtils.formatMinutes(coherenceTime)}/${DateFormatUtils.formatMinutes(goCoherenceTime)}min")

                userLessonRecordDao.queryLessonsByDate(AppPreferences.getInstance().userId, date)
            }
        }
    }


    /**
     * Stores the listener and flag, then rebinds every row so each card picks up the new mode.
     * With the mode off, each card rebind also calls the listener with false.
     */
    fun setDeleteBtnMode(showDeleteBtn: Boolean, isShowDeleteBtnListener: (Boolean) -> Unit) {
        this.deleteBtnListener = isShowDeleteBtnListener
        this.showDeleteBtn = showDeleteBtn
        notifyDataSetChanged()
    }
}
