/*
 * Shows one day's meditation and coherence sessions for the current user, with goal-ring progress,
 * a week strip and a hidden bottom sheet that lists calendar months with the days that hold
 * records marked. onViewCreated loads all of the user's records first and then calls setupViews.
 * setupViews reads the "date" argument, builds the session list, sizes the sheet and builds the
 * calendar. Picking a day in the calendar calls selectDate, which refills the shared
 * selectedDayRecords list in place and recomputes progress. EventBus codes 5 and 8 reload the
 * records, and code 16 rebuilds the views.
 */
package app.journey

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.CalendarListAdapter
import app.adapter.SessionListAdapter
import app.bootstrap.DateFormatUtils
import utils.DensityUtils
import goal.resolve
import app.ui.handlers.ClickHandler
import app.ui.handlers.ClickRouter
import app.ui.handlers.ViewClickDispatcher
import app.ui.handlers.ViewClickListeners
import util.AppUtils
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.database.CalendarDao
import cn.allenex.flowtime.database.UsageRecordDao
import cn.allenex.flowtime.database.UserGoalDao
import cn.allenex.flowtime.database.model.UsageRecordModel
import cn.allenex.flowtime.mvp.model.CalendarListEntity
import cn.allenex.flowtime.mvp.model.MessageEvent
import cn.allenex.flowtime.mvp.model.UserGoalEntity
import cn.allenex.flowtime.ui.view.GoalRingProgressView.GoalRingView
import cn.allenex.flowtime.ui.view.WeekScrollerNewLayout
import cn.allenex.flowtimezh.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Calendar

internal class JourneyFragment : Fragment() {
    /**
     * All of the user's records as returned by the DAO. The calendar grouping only merges records
     * that sit next to each other, so records from one month must be consecutive in this list to
     * give one entry per month.
     */
    private var usageRecords: List<UsageRecordModel>? = null
    private var userGoal: UserGoalEntity? = null
    private var userGoalDao: UserGoalDao? = null
    private var journeyAdapter: SessionListAdapter? = null
    /**
     * The session adapter is built from this list. selectDate clears and refills this same list
     * rather than assigning a new one, then notifies that adapter.
     */
    private var selectedDayRecords: MutableList<UsageRecordModel>? = null
    /**
     * Goals used as divisors for ring progress. They are in the units passed to formatDuration,
     * and fall back to 600 and 180 when no user goal resolves.
     */
    private var meditationGoal: Int? = null
    private var coherenceGoal: Int? = null
    /**
     * Day taken from the "date" argument in yyyy-MM-dd form. selectDate never changes it, so
     * updateProgress always compares against the day the screen was opened with.
     */
    private var selectedDate: String? = null
    var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>? = null
    private var usageRecordDao: UsageRecordDao? = null
    /**
     * Gives the current month first, then the previous one, wrapping the year. In month 1 of year
     * Y it returns [(Y,1),(Y-1,12)], and in month 7 it returns [(Y,7),(Y,6)]. No days are marked.
     */
    private fun buildCalendarMonths(): ArrayList<CalendarListEntity> {
        val list: ArrayList<CalendarListEntity> = ArrayList()
        val year: Int = Calendar.getInstance().get(Calendar.YEAR)
        // Calendar.MONTH is zero-based; calendar entries use months 1..12
        val month: Int = Calendar.getInstance().get(Calendar.MONTH) + 1
        val entity = CalendarListEntity()
        entity.year = year
        entity.month = month
        list.add(entity)
        if (month != 1) {
            val entity1 = CalendarListEntity()
            entity1.year = year
            entity1.month = month - 1
            list.add(entity1)
        } else {
            val entity1 = CalendarListEntity()
            entity1.year = year - 1
            entity1.month = 12
            list.add(entity1)
        }
        return list
    }

    /**
     * Hides the sheet and its cover together. It needs bottomSheetBehavior set by setupViews,
     * otherwise only the cover changes.
     */
    fun hideBottomSheet() {
        bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_HIDDEN)
        requireView().findViewById<View>(R.id.rl_cover).setVisibility(View.INVISIBLE)
        requireView().findViewById<View>(R.id.rl_cover).setOnClickListener(ViewClickListeners.ARG_FORYOU)
    }

    /**
     * Groups usageRecords into one CalendarListEntity per run of same-month records, with distinct
     * days marked. For records on (Y,3,5), (Y,3,5), (Y,3,9), (Y,4,1) the walk runs as follows: i=0
     * starts March with [5]; i=1 skips the duplicate 5; i=2 adds 9; i=3 sees a new month, flushes
     * March, starts April with [1] and, being last, adds it. The result is
     * [(Y,3,[5,9]),(Y,4,[1])].
     */
    fun setupCalendarList() {
        val userRecords: MutableList<UsageRecordModel> = ArrayList<UsageRecordModel>()
        // A fresh query kept only for the day-selection callback. It needs usageRecordDao, so
        // loadUsageRecords must run first or the !! throws.
        userRecords.addAll(usageRecordDao!!.getByUser(AppPreferences.getInstance().getUserId()) ?: emptyList())
        val list: ArrayList<CalendarListEntity> = ArrayList()
        // With no records the calendar still shows the current and previous months.
        if (usageRecords.isNullOrEmpty()) {
            list.addAll(buildCalendarMonths())
        } else {
            var last_year: Int? = null
            var last_month: Int? = null
            var scheme_days: ArrayList<Int>? = null
            var entity: CalendarListEntity? = null
            var i: Int = 0
            val size: Int = usageRecords!!.size
            while (i < size) {
                // localStartTime must start with "yyyy-MM-dd" followed by a space. Any other shape
                // makes toInt throw NumberFormatException.
                val date: String = usageRecords!![i].localStartTime.split(" ")[0]
                val year: Int = date.split("-")[0].toInt()
                val month: Int = date.split("-")[1].toInt()
                val day: Int = date.split("-")[2].toInt()
                // last_month is null on the first record, so the first record always takes the
                // else branch and opens a new entity.
                if ((last_month != null) && ("$year-$month" == "$last_year-$last_month")) {
                    if (scheme_days != null && !scheme_days.contains(day)) {
                        scheme_days.add(day)
                    }
                    // The last record closes the month it belongs to, because no later month
                    // change will flush it.
                    if (i == usageRecords!!.size - 1) {
                        if (entity != null) {
                            entity.schemeDays = scheme_days
                            list.add(entity)
                        }
                    }
                } else {
                    // A month change flushes the previous entity before a new one starts. The same
                    // list of days object is attached, then replaced.
                    if (entity != null) {
                        entity.schemeDays = scheme_days
                        list.add(entity)
                    }
                    entity = CalendarListEntity()
                    scheme_days = ArrayList<Int>()
                    entity.year = year
                    entity.month = month
                    if (!scheme_days.contains(day)) {
                        scheme_days.add(day)
                    }
                    // When the last record opens a new month, that month is added at once, since
                    // the loop ends here.
                    if (i == usageRecords!!.size - 1) {
                        if (!scheme_days.contains(day)) {
                            scheme_days.add(day)
                        }
                        entity.schemeDays = scheme_days
                        list.add(entity)
                    }
                }
                i++
                last_year = year
                last_month = month
            }
            if (list.isEmpty()) {
                list.addAll(buildCalendarMonths())
            } else if (list.size == 1) {
                val entity1: CalendarListEntity = list[0]
                val year: Int = entity1.year
                val month: Int = entity1.month
                if (month != 1) {
                    val entity = CalendarListEntity()
                    entity.year = year
                    entity.month = month - 1
                    list.add(0, entity)
                } else {
                    val entity = CalendarListEntity()
                    entity.year = year - 1
                    entity.month = 12
                    list.add(0, entity)
                }
            }
        }
        val calendarListAdapter = CalendarListAdapter(list)
        // Jump to the first record of the day picked in the calendar
        calendarListAdapter.onDateSelected = { year, month, day ->
            var i: Int = 0
            val size: Int = userRecords.size
            while (i < size) {
                // Year and month come from splitting the whole timestamp on "-", while the day
                // needs the time part cut off first. The loop stops at the first record of that
                // day. If none matches, nothing happens and the sheet stays open.
                val y: Int = userRecords[i].localStartTime.split("-")[0].toInt()
                val m: Int = userRecords[i].localStartTime.split("-")[1].toInt()
                val d: Int = userRecords[i].localStartTime.split(" ")[0]
                    .split("-")[2].toInt()
                if ((year == y) && (month == m) && (day == d)) {
                    hideBottomSheet()
                    requireView().findViewById<WeekScrollerNewLayout>(R.id.week_scroller).setSelectDate(
                        userRecords[i].localStartTime.split(" ")[0])
                    selectDate(
                        userRecords[i].localStartTime.split(" ")[0])
                    break
                }
                i++
            }
        }
        // Each call installs a new adapter and layout manager, so a rebuild through event 16
        // replaces the old calendar.
        requireView().findViewById<RecyclerView>(R.id.rv_calendar_list).setAdapter(calendarListAdapter)
        val layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rv_calendar_list).setLayoutManager(layoutManager)
    }

    /**
     * Goals come from the user's current goal when the list is empty or its first record falls on
     * selectedDate. Otherwise they come from the goal values saved on the first record. Progress
     * is in degrees: total × 360 / goal. With 300 meditation against a goal of 600 that is 180,
     * half a ring. The math is float, so a zero goal yields Infinity or NaN rather than an
     * exception.
     */
    private fun updateProgress(usageRecords: List<UsageRecordModel>) {
        // The DAO is recreated from the application instance on every call, replacing the field.
        userGoalDao = UserGoalDao(Application.instance!!)
        userGoal = userGoalDao!!.resolve()
        if (!usageRecords.isEmpty()) {
            if (usageRecords[0].localStartTime.split(" ")[0] == selectedDate
            ) {
                userGoal = if (userGoalDao != null) userGoalDao!!.resolve() else null
                meditationGoal = if (userGoal != null) userGoal!!.meditationGoal else 600
                coherenceGoal = if (userGoal != null) userGoal!!.coherenceGoal else 180
            } else {
                meditationGoal = usageRecords[0].meditationGoal
                coherenceGoal = usageRecords[0].coherenceGoal
            }
        } else {
            meditationGoal = if (userGoal != null) userGoal!!.meditationGoal else 600
            coherenceGoal = if (userGoal != null) userGoal!!.coherenceGoal else 180
        }
        val goalRing = requireView().findViewById<GoalRingView>(R.id.goal_ring)
        AppPreferences.getInstance().isHasFlowtime
        AppPreferences.getInstance().isHasCushion
        // Two rings, meditation and coherence. The third progress value is passed as 0.
        goalRing.setRingCount(2)
        if (!usageRecords.isEmpty()) {
            var totalMeditationTime: Int = 0
            var totalCoherenceTime: Int = 0
            for (usageRecord: UsageRecordModel in usageRecords) {
                totalMeditationTime += usageRecord.meditationTime
            }
            for (usageRecord: UsageRecordModel in usageRecords) {
                totalCoherenceTime += usageRecord.coherenceTime
            }
            val meditationProgress: Float = (totalMeditationTime * 360.0f / meditationGoal!!)
            val coherenceProgress: Float = (totalCoherenceTime * 360.0f / coherenceGoal!!)
            // Text reads "done/goal", both formatted by formatDuration.
            requireView().findViewById<TextView>(R.id.tv_today_meditation_time).text =
                (DateFormatUtils.formatDuration(totalMeditationTime)
                    .toString() + "/" + DateFormatUtils.formatDuration(meditationGoal!!))
            requireView().findViewById<TextView>(R.id.tv_today_coherence_time).text =
                (DateFormatUtils.formatDuration(totalCoherenceTime)
                    .toString() + "/" + DateFormatUtils.formatDuration(coherenceGoal!!))
            requireView().findViewById<GoalRingView>(R.id.goal_ring)
                .setProgress(meditationProgress, coherenceProgress, 0.0f, true, true)
        } else {
            // An empty day shows "0/goal" and empty rings, still using the resolved or default
            // goals.
            requireView().findViewById<TextView>(R.id.tv_today_meditation_time).text = ("0/" + DateFormatUtils.formatDuration(
                meditationGoal!!))
            requireView().findViewById<TextView>(R.id.tv_today_coherence_time).text = ("0/" + DateFormatUtils.formatDuration(
                coherenceGoal!!))
            requireView().findViewById<GoalRingView>(R.id.goal_ring)
                .setProgress(0.0f, 0.0f, 0.0f, true, true)
        }
        // The coherence label and time are green and white only when the flowtime flag is set,
        // otherwise secondary text colors.
        if (AppPreferences.getInstance().isHasFlowtime) {
            requireView().findViewById<TextView>(R.id.tv_title_coherence)
                .setTextColor(AppUtils.getThemeColor(
                    requireActivity(),
                    R.color.common_primary_white,
                    R.color.common_primary_white))
            requireView().findViewById<TextView>(R.id.tv_today_coherence_time)
                .setTextColor(AppUtils.getThemeColor(
                    requireActivity(),
                    R.color.common_function_green,
                    R.color.common_function_green))
        } else {
            requireView().findViewById<TextView>(R.id.tv_title_coherence)
                .setTextColor(AppUtils.getThemeColor(
                    requireActivity(),
                    R.color.light_text_lv2_light,
                    R.color.light_text_lv2_dark))
            requireView().findViewById<TextView>(R.id.tv_today_coherence_time)
                .setTextColor(AppUtils.getThemeColor(
                    requireActivity(),
                    R.color.light_text_lv2_light,
                    R.color.light_text_lv2_dark))
        }
        requireView().findViewById<View>(R.id.iv_goal_edit).setOnClickListener(ClickDispatcher(this,
            1))
    }

    @SuppressLint("NotifyDataSetChanged")
    fun loadUsageRecords() {
        CalendarDao(activity)
        usageRecordDao = UsageRecordDao(activity)
        usageRecords = usageRecordDao!!.getByUser(AppPreferences.getInstance().userId)
    }

    /**
     * Runs once per created view and again on event 16. The order matters: the records and DAO
     * must already be loaded, and the sheet behavior must be stored before hideBottomSheet.
     */
    private fun setupViews() {
        requireView().findViewById<ImageView>(R.id.iv_back)
            .setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(requireContext(),
                R.color.common_primary_white)))
        requireView().findViewById<View>(R.id.iv_back).setOnClickListener(ViewClickDispatcher(
            this,
            4))
        requireView().findViewById<TextView>(R.id.tv_title).setTextColor(
            ContextCompat.getColor(requireContext(),
                R.color.common_primary_white))
        requireView().findViewById<ImageView>(R.id.iv_menu_icon).setVisibility(View.VISIBLE)
        requireView().findViewById<ImageView>(R.id.iv_menu_icon)
            .setImageResource(R.drawable.vector_drawable_calendar)
        requireView().findViewById<ImageView>(R.id.iv_menu_icon)
            .setImageTintList(ColorStateList.valueOf(-1))
        requireView().findViewById<ImageView>(R.id.iv_menu_icon)
            .setOnClickListener(ClickHandler(this, 5))
        requireView().findViewById<RelativeLayout>(R.id.rl_title_bg).setBackgroundColor(
            ContextCompat.getColor(requireContext(), R.color.common_primary_black_lv2))
        // The week strip is filled only when records were loaded. A null result leaves it empty
        // and without a day listener.
        if (usageRecords != null) {
            requireView().findViewById<WeekScrollerNewLayout>(R.id.week_scroller)
                .setData(childFragmentManager, usageRecords!!)
            requireView().findViewById<WeekScrollerNewLayout>(R.id.week_scroller)
                .addOnDaySelectListener(DateSelectListener(this))
        }
        // Without arguments the title is cleared and no session list is built.
        selectedDate =
            if (getArguments() != null) requireArguments().getString("date") else null
        requireView().findViewById<TextView>(R.id.tv_title).text =
            if (selectedDate != null) DateFormatUtils.convert(
                selectedDate!!, "yyyy-MM-dd",
                "EE. MMM dd, yyyy") else null
        if (selectedDate != null) {
            // The strip shows this day's week with the day selected, once its pages are laid out.
            requireView().findViewById<WeekScrollerNewLayout>(R.id.week_scroller).let { strip -> strip.post { strip.setSelectDate(selectedDate) } }
            selectedDayRecords =
                if (usageRecordDao != null) usageRecordDao!!.getByUserAndDate(AppPreferences.getInstance().userId,
                    selectedDate!!) else null
            // The session list is made visible only in this branch, so with no date argument
            // selectDate refreshes progress but no list shows.
            requireView().findViewById<RecyclerView>(R.id.rv_journey_list).setVisibility(View.VISIBLE)
            // Built from the same list selectDate later refills, so notifyDataSetChanged there
            // shows the new day.
            journeyAdapter = SessionListAdapter(selectedDayRecords!!)
            updateProgress(selectedDayRecords!!)
            requireView().findViewById<RecyclerView>(R.id.rv_journey_list).setAdapter(journeyAdapter)
            // The header is inflated with no parent, so its root layout parameters from XML are
            // not applied.
            journeyAdapter!!.setHeaderView(LayoutInflater.from(activity)
                .inflate(R.layout.view_journey_list_head_empty, null) as LinearLayout)
            requireView().findViewById<RecyclerView>(R.id.rv_journey_list).setLayoutManager(
                LinearLayoutManager(activity))
        }
        // The sheet height is the screen height minus 70 dp. If dpToPx(70) gives 210, a 2000 px
        // screen yields 1790 px.
        val params: CoordinatorLayout.LayoutParams =
            requireView().findViewById<LinearLayout>(R.id.ll_bottom_sheet).getLayoutParams() as CoordinatorLayout.LayoutParams
        val windowManager: WindowManager =
            requireContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val displayMetrics: DisplayMetrics = DisplayMetrics()
        windowManager.getDefaultDisplay().getMetrics(displayMetrics)
        val screenHeight: Int = displayMetrics.heightPixels
        params.height = screenHeight - DensityUtils.dpToPx(70.0f).toInt()
        // This is an unchecked cast. The sheet's CoordinatorLayout params must already carry a
        // BottomSheetBehavior, or it fails.
        val behavior = params.getBehavior() as BottomSheetBehavior<LinearLayout>
        bottomSheetBehavior = behavior
        // The sheet must be hideable before hideBottomSheet asks for STATE_HIDDEN.
        behavior.setHideable(true)
        behavior.addBottomSheetCallback(JourneySheetCallback(this))
        hideBottomSheet()
        requireView().findViewById<View>(R.id.tv_cancel)
            .setOnClickListener(ClickRouter(this, 3))
        // Built last, after the DAO is set and the sheet exists, because its callback calls
        // hideBottomSheet and selectDate.
        setupCalendarList()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun selectDate(date: String) {
        requireView().findViewById<TextView>(R.id.tv_title).text =
            DateFormatUtils.convert(date, "yyyy-MM-dd", "EE. MMM dd, yyyy")
        // Creates the list when setupViews had no date, so the refill and progress below always
        // have a list.
        if (selectedDayRecords == null) selectedDayRecords = mutableListOf()
        if (selectedDayRecords != null) {
            selectedDayRecords!!.clear()
            selectedDayRecords!!.addAll(
                if (usageRecordDao != null) {
                    val byUserAndDate: List<UsageRecordModel>? = usageRecordDao!!.getByUserAndDate(
                        AppPreferences.getInstance().getUserId(), date)
                    if (byUserAndDate != null) byUserAndDate.toMutableList() else mutableListOf()
                } else {
                    mutableListOf()
                }
            )
        }
        // If no day was set up before, the list created above holds the chosen day's records.
        updateProgress(selectedDayRecords!!)
        // The adapter exists only when setupViews had a date argument.
        if (journeyAdapter != null) {
            journeyAdapter!!.notifyDataSetChanged()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Registered in onCreateView but unregistered in onDestroy; recreating the view without
        // destroying the fragment finds the subscriber already registered and does not register
        // it again.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        return inflater.inflate(R.layout.fragment_new_journey, container, false)
    }

    override fun onDestroy() {
        // Pairs with the registration in onCreateView for the whole fragment lifetime, so events
        // can arrive while no view exists.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(messageEvent: MessageEvent) {
        if (messageEvent.getMessageCode() == 5 || messageEvent.getMessageCode() == 8) {
            loadUsageRecords()
        }
        if (messageEvent.getMessageCode() == 16 && view != null) {
            setupViews()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Records and the DAO must be loaded before setupViews reads them.
        loadUsageRecords()
        setupViews()
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
