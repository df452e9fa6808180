/*
 * Turns one flat list of usage records into the journey list: each record's itemType selects
 * either a session row or a day header, and isStickyHeader reads the same type. Session rows show
 * the lesson looked up through NewLessonDao, a relative start time, the coherence share or plain
 * minutes, and a device flag, and they wire up the row tap and the check box. Header rows total
 * the day's records fetched through UsageRecordDao against that day's goals. editMode and
 * selectionCallback are shared with ListRowClickListener and CheckChangeListener; setEditMode sets
 * both and rebinds every row.
 */
package app.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.bootstrap.DateFormatUtils
import app.ui.handlers.BaseActivity
import app.ui.handlers.CommonButtonClickListener
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.database.NewLessonDao
import cn.allenex.flowtime.database.UsageRecordDao
import cn.allenex.flowtime.database.model.UsageRecordModel
import cn.allenex.flowtimezh.R
import com.jay.widget.StickyHeaders
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.roundToInt
import com.bumptech.glide.Glide
import ui.adapter.MultiItemAdapter
import ui.adapter.ItemHolder

/**
 * Binds journey rows (type 0) and sticky day headers (type 1) from one list of usage records; the
 * header type is what makes a position sticky.
 */
class SessionListAdapter(data: MutableList<UsageRecordModel>) :
    MultiItemAdapter(data), StickyHeaders {
    /**
     * Read on each bind to show the check column, and by ListRowClickListener to toggle the box
     * instead of opening the report.
     */
    var editMode = false
    /**
     * Called by CheckChangeListener with true while at least one listed record is selected. When
     * it is null, nobody is told.
     */
    var selectionCallback: ((Boolean) -> Unit)? = null
    /**
     * Both DAOs are assigned in init, so they are ready before the first bind. They are var and
     * can be replaced afterwards.
     */
    lateinit var usageRecordDao: UsageRecordDao
    lateinit var lessonDao: NewLessonDao

    /**
     * Registers a layout per view type; the numbers must match the itemType values checked in c
     * and isStickyHeader.
     */
    init {
        addItemType(0, R.layout.item_journey_list_new)
        addItemType(1, R.layout.item_journey_stick_head)
        // Application.instance must be set before the adapter is built, or the !! throws.
        usageRecordDao = UsageRecordDao(Application.instance!!)
        lessonDao = NewLessonDao(Application.instance!!)
    }

    /**
     * Bound rows are reused, so every visibility, color and text set in one branch is also set in
     * the other to clear values left by the previous item.
     */
    override fun convert(h_: ItemHolder?, item: Any?) {
        // The cast throws ClassCastException for any element that is neither a UsageRecordModel
        // nor null. A null item or holder then binds nothing.
        item as UsageRecordModel?
        if (item == null || h_ == null) {
            return
        }
        when (h_.itemViewType) {
            0 -> {
                // Ids -2 and -3 get the bundled sample cover and a fixed name instead of a lesson
                // lookup.
                if (item.id == -2 || item.id == -3) {
                    h_.setText(R.id.tv_lesson_name, "You")
                    Glide.with(mContext)
                        .load(R.mipmap.pic_lesson_cover_sample)
                        .placeholder(R.color.colorDefaultBg)
                        .into(h_.getView<ImageView>(R.id.iv_lesson_cover)!!)
                } else {
                    // Runs a DAO lookup on every bind of this row, keyed by the record's lessonId.
                    val lesson = lessonDao.getById(item.lessonId)
                    if (lesson != null) {
                        h_.setText(R.id.tv_lesson_name, lesson.name)
                        Glide.with(mContext)
                            .load("https://static.app-assets.example/" + lesson.coverImage)
                            .placeholder(R.color.colorDefaultBg)
                            .into(h_.getView<ImageView>(R.id.iv_lesson_cover)!!)
                    } else {
                        // No lesson found leaves the cover untouched, so a reused row can still
                        // show the previous item's image.
                        h_.setText(R.id.tv_lesson_name, "--")
                    }
                }
                // Listeners are rebuilt on every bind so they refer to this row's record. The
                // check listener instead reads the holder's position at tap time.
                h_.getView<CardView>(R.id.item_bg)?.setOnClickListener(
                    ListRowClickListener(
                        this,
                        h_,
                        item, 0
                    )
                )
                h_.getView<RelativeLayout>(R.id.rl_check)?.setOnClickListener(
                    CommonButtonClickListener.ARG_CANCEL
                )
                // The box state comes from the stored isSelected flag rather than the recycled
                // view, and it is set before this bind's listener is attached.
                h_.getView<CheckBox>(R.id.check_box)?.isChecked = item.isSelected
                h_.getView<CheckBox>(R.id.check_box)
                    ?.setOnCheckedChangeListener(CheckChangeListener(this, h_))
                if (editMode) {
                    h_.setVisible(R.id.rl_check, true)
                } else {
                    h_.setVisible(R.id.rl_check, false)
                }
                // localStartTime is expected as "yyyy-MM-dd HH:mm:ss"; the part before the space
                // is compared with today's and yesterday's dates as strings.
                val ymdFormatDate = item.localStartTime.split(" ")[0]
                // These milliseconds are used only for the seven-day test below.
                val currentTimeMillis = DateFormatUtils.parseToMillis(item.localStartTime)
                // Labels fall through in order: today, yesterday, then weekday name within seven
                // days, else full date.
                val time = when (ymdFormatDate) {
                    // The when compares date strings, so both sides must use the yyyy-MM-dd form.
                    // For example, a record from earlier today shows the today label followed by
                    // its time in HH:mm a form.
                    DateFormatUtils.formatDate(
                        System.currentTimeMillis(),
                        "yyyy-MM-dd"
                    ) -> {
                        mContext.getString(R.string.journey_list_date_today) + " " + DateFormatUtils.format(
                            item.localStartTime,
                            "yyyy-MM-dd HH:mm:ss",
                            "HH:mm a"
                        )
                    }
                    // Yesterday is built from the device calendar, so it crosses month and year
                    // ends correctly.
                    SimpleDateFormat(
                        "yyyy-MM-dd",
                        Locale.getDefault()
                    ).format(Calendar.getInstance().apply {
                        add(Calendar.DAY_OF_MONTH, -1)
                    }.time) -> {
                        mContext.getString(R.string.journey_list_date_yesterday) + " " + DateFormatUtils.format(
                            item.localStartTime,
                            "yyyy-MM-dd HH:mm:ss",
                            "HH:mm a"
                        )
                    }
                    else -> {
                        // within the last seven days
                        if (currentTimeMillis > System.currentTimeMillis() - 604800000) {
                            // 604800000 ms is 7 × 24 × 3600 × 1000. A record from three days ago
                            // but not yesterday shows its weekday name; one from ten days ago
                            // shows its MMM dd, yyyy date.
                            DateFormatUtils.format(
                                item.localStartTime,
                                "yyyy-MM-dd HH:mm:ss",
                                "EEEE"
                            )
                        } else {
                            DateFormatUtils.format(
                                item.localStartTime,
                                "yyyy-MM-dd HH:mm:ss",
                                "MMM dd, yyyy"
                            )
                        }
                    }
                }
                h_.setText(R.id.tv_start_time, time)
                // A zero on either side avoids dividing by zero, and the row shows minutes in red
                // instead of a percentage.
                if (item.coherenceTime == 0 || item.meditationTime == 0) {
                    // The minutes are shown unconverted through formatNumber. For example, a
                    // 12-minute session with no coherence shows 12 with the min unit, in red.
                    h_.setText(
                        R.id.tv_meditation_time,
                        DateFormatUtils.formatNumber(item.meditationTime).toString()
                    )
                    h_.setText(R.id.tv_meditation_unit, mContext.getString(R.string.min))
                    h_.setTextColor(R.id.tv_meditation_time, mContext.getColor(R.color.common_function_red))
                    h_.setTextColor(R.id.tv_meditation_unit, mContext.getColor(R.color.common_function_red))
                } else {
                    // Coherence share of meditation time, e.g. 3 of 12 gives 25%.
                    h_.setText(
                        R.id.tv_meditation_time,
                        ((item.coherenceTime * 1f / item.meditationTime * 100).roundToInt()).toString() + "%"
                    )
                    // roundToInt rounds to the nearest whole percent, so 1 of 3 minutes shows 33%
                    // and 2 of 3 shows 67%.
                    h_.setText(R.id.tv_meditation_unit, mContext.getString(R.string.goal_tracker_coherence))
                    h_.setTextColor(R.id.tv_meditation_time, mContext.getColor(R.color.common_function_green))
                    h_.setTextColor(R.id.tv_meditation_unit, mContext.getColor(R.color.common_function_green))
                }
                // The flag appears only with a session and a known device type; any other type
                // hides it again.
                if (item.acSession == null || item.sessionId == null || item.deviceType == null) {
                    h_.setVisible(R.id.ll_feedback_flag, false)
                } else {
                    h_.setShown(R.id.ll_feedback_flag, true)
                    // Only the exact strings Headband and Cushion get a label. The comparison is
                    // case-sensitive.
                    val deviceName = item.deviceType
                    when (deviceName) {
                        "Headband" -> {
                            h_.setText(R.id.tv_feedback_flag, mContext.getString(R.string.device_type_headband))
                        }
                        "Cushion" -> {
                            h_.setText(R.id.tv_feedback_flag, mContext.getString(R.string.device_type_cushion))
                        }
                        else -> {
                            h_.setVisible(R.id.ll_feedback_flag, false)
                        }
                    }
                }
                if (item.isSample) {
                    h_.setVisible(R.id.tv_sample_data, true)
                } else {
                    h_.setVisible(R.id.tv_sample_data, false)
                }
                // Set on every bind because recycled views may come from rows that never set it.
                h_.getView<View>(R.id.iv_lesson_cover)?.outlineProvider =
                    CardOutlineProvider()
                h_.getView<View>(R.id.iv_lesson_cover)?.clipToOutline = true
            }
            1 -> {
                // The header formats the same start time as a day label. The time of day is parsed
                // but not shown.
                h_.setText(
                    R.id.tv_time,
                    DateFormatUtils.format(
                        item.localStartTime,
                        "yyyy-MM-dd HH:mm:ss",
                        "EE. MMM dd, yyyy"
                    )
                )
                // Header colors depend on whether the user has the hardware preference.
                if (AppPreferences.instance.isHasFlowtime) {
                    h_.getView<TextView>(R.id.tv_coherence_split)
                        .setBackgroundResource(R.drawable.shape_journey_list_flag_coherence)
                    // This cast, and the one in the other branch, requires the adapter's context
                    // to be a BaseActivity whenever a header is bound.
                    h_.setTextColor(
                        R.id.tv_coherence_time_today,
                        (mContext as BaseActivity).getThemedColor(
                            R.color.common_function_green,
                            R.color.common_function_green
                        )
                    )
                } else {
                    h_.getView<TextView>(R.id.tv_coherence_split)
                        .setBackgroundResource(R.drawable.shape_flag_coherence_without_hardware)
                    h_.setTextColor(
                        R.id.tv_coherence_time_today,
                        (mContext as BaseActivity).getThemedColor(
                            R.color.light_text_lv2_light,
                            R.color.light_text_lv2_dark
                        )
                    )
                }
                // Loads all records for the header's day to total them; this query runs on every
                // header bind.
                val ymdFormatDate = item.localStartTime.split(" ")[0]
                // The date part of the header's record selects the day, for the user id stored in
                // AppPreferences.
                val usageRecord =
                    usageRecordDao.getByUserAndDate(AppPreferences.instance.userId, ymdFormatDate)
                // Defaults of 600 and 180 are shown when the day has no records.
                var meditationTarget: Int = 600
                var coherenceTarget: Int = 180
                var allMeditationTime: Int = 0
                var allCoherenceTime: Int = 0
                // Goals come from the first record of the day, sums from all of them.
                if (!usageRecord.isNullOrEmpty()) {
                    // Goals on later records of the day are ignored. For example, records of 10
                    // and 15 minutes with 5 and 0 coherence minutes, and goals 600 and 180 on the
                    // first, show 25/600 and 5/180, each number passed through formatNumber.
                    meditationTarget = usageRecord[0].meditationGoal
                    usageRecord.forEach {
                        allMeditationTime += it.meditationTime
                    }
                    coherenceTarget = usageRecord[0].coherenceGoal
                    usageRecord.forEach {
                        allCoherenceTime += it.coherenceTime
                    }
                }
                h_.setText(
                    R.id.tv_meditation_time_today,
                    "${DateFormatUtils.formatNumber(allMeditationTime)}/${
                        DateFormatUtils.formatNumber(
                            meditationTarget
                        )
                    }${mContext.getString(R.string.min)}"
                )
                h_.setText(
                    R.id.tv_coherence_time_today,
                    "${DateFormatUtils.formatNumber(allCoherenceTime)}/${
                        DateFormatUtils.formatNumber(
                            coherenceTarget
                        )
                    }${mContext.getString(R.string.min)}"
                )
            }
        }
    }

    /**
     * Negative positions can arrive from the sticky header layout and must not index the list.
     */
    override fun isStickyHeader(position: Int): Boolean {
        if (position < 0) {
            return false
        }
        // The cast assumes every element is a UsageRecordModel, as convert does.
        return (this.data[position] as UsageRecordModel).itemType == 1
    }

    /**
     * Changing edit mode toggles the check column on every row, so the whole list is rebound.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setEditMode(edit: Boolean, callback: ((Boolean) -> Unit)?) {
        // The callback is stored before the rebind, so boxes toggled afterwards report to it.
        // Passing null stops the reports.
        selectionCallback = callback
        editMode = edit
        notifyDataSetChanged()
    }

    /** Removes the row of the record with this id, if it is listed. */
    fun deleteItem(recordId: Long) {
        // Ids are widened to Long for the comparison, and only the first match is removed, so a
        // duplicated id leaves its second row in place.
        val index = data.indexOfFirst { (it as UsageRecordModel).id.toLong() == recordId }
        if (index >= 0) {
            data.removeAt(index)
            // Adapter positions count header views, so with one header the record at data index 4
            // is removed at position 5.
            notifyItemRemoved(index + headerLayoutCount)
        }
    }
}
