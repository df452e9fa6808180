/*
 * Shows the user's lesson journey as two lists: a header with goal rings and today's lessons in a
 * nested RecyclerView, above a sticky-header list of the other lessons. reloadLessons fills the
 * shared lists from the local database, falling back to sample lessons when the user has none.
 * bindViews then rebuilds the adapters and the header from those lists, so the two must run in
 * that order; EventBus messages trigger the same pair. Day choices from the week scroller or a
 * date picker go through scrollToDate and smoothScrollToItem, which turn a date into an adapter
 * position shifted by one for the header. Delete mode switches both adapters and the host toolbar,
 * and deletion marks lessons locally, sends a server request for non-sample ones, then reloads.
 */
package app.journey

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.allenex.flowtime.mvp.view.SessionCallback
import app.collections.reverseCopy
import app.goal.getUserGoal
import app.bootstrap.DateFormatUtils
import app.ui.handlers.ClickHandler
import app.ui.handlers.ReportItemClickListener
import app.ui.handlers.ViewCallbackHolder
import app.ui.handlers.ViewClickDispatcher
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.database.MeditationDao
import cn.allenex.flowtime.database.UserGoalDao
import cn.allenex.flowtime.database.UserLessonRecordDao
import cn.allenex.flowtime.mvp.model.MessageEvent
import cn.allenex.flowtime.mvp.model.UserGoalEntity
import cn.allenex.flowtime.mvp.model.UserLessonEntity
import cn.allenex.flowtime.mvp.presenter.DeleteUsageRecordPresenter
import cn.allenex.flowtime.ui.view.GoalRingProgressView.GoalRingView
import cn.allenex.flowtime.ui.view.LoadingDialog
import cn.allenex.flowtime.ui.view.WeekScrollerNewLayout
import cn.allenex.flowtimezh.R
import com.jay.widget.StickyHeadersLinearLayoutManager
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.adapter.JourneyListAdapter
import java.sql.SQLException
import app.observer.DeleteUsageRecordObserver
import cn.allenex.flowtime.mvp.RetrofitHelper
import cn.allenex.flowtime.mvp.model.UserMeditationRecordDeleteRequest
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class JourneyListFragment : Fragment() {

    /**
     * Defaults only: updateJourneyHead overwrites both goals from the stored goal (same fallbacks)
     * and divides by them to get ring angles.
     */
    private var coherenceGoal: Int? = 180
    private var meditationGoal: Int? = 600
    private lateinit var mSelfView: View
    private var headerView: View? = null
    private var emptyHeaderView: View? = null
    var headerAdapter: JourneyListAdapter? = null
    /**
     * Maps view ids to views of the current layout; cleared in onDestroyView so a recreated
     * hierarchy is looked up afresh.
     */
    private var viewCache = mutableMapOf<Int, View>()

    /**
     * Lessons whose start date is today; shown in the header's nested list and summed for the goal
     * rings. Entries are the same objects held in lessonList.
     */
    private val listData = ArrayList<UserLessonEntity>()
    /**
     * Every lesson loaded by reloadLessons, user records or sample rows; deleteSelectedItems reads
     * the isSelected flags from here.
     */
    private val lessonList = ArrayList<UserLessonEntity>()
    /**
     * Main list adapter; bindViews replaces its data with todayLessons and updateJourneyHead makes
     * the journey head its header view.
     */
    private var lessonAdapter: JourneyListAdapter = JourneyListAdapter(lessonList, false)

    private var userGoal: UserGoalEntity? = null
    /**
     * Lessons from lessonList positions after the first listData.size, passed through reverseCopy;
     * the main list's content and the source for date-to-position lookups.
     */
    var todayLessons: ArrayList<UserLessonEntity>? = null

    /**
     * In delete mode the activity's left text replaces the back arrow, otherwise the reverse;
     * requireActivity throws if the fragment is detached.
     */
    private val showDeleteBtnListener: (Boolean) -> Unit = { isShowDeleteBtn ->
        if (isShowDeleteBtn) {
            requireActivity().findViewById<TextView>(R.id.tv_left_text).visibility =
                View.VISIBLE
            requireActivity().findViewById<ImageView>(R.id.iv_back).visibility =
                View.GONE
        } else {
            requireActivity().findViewById<TextView>(R.id.tv_left_text).visibility =
                View.GONE
            requireActivity().findViewById<ImageView>(R.id.iv_back).visibility =
                View.VISIBLE
        }
    }

    companion object {
        private const val ZERO_OFFSET = 0
    }

    /**
     * Leaves delete mode on both adapters with the given listener and restores the timeline lines
     * hidden on entry; ll_vertical_line is set both in headerView and in the header adapter's own
     * header layout.
     */
    fun applyDeleteButtonState(isShowDeleteBtnListener: (Boolean) -> Unit) {
        lessonAdapter.setDeleteBtnMode(false, isShowDeleteBtnListener)
        headerAdapter?.setDeleteBtnMode(false, isShowDeleteBtnListener)
        headerView?.findViewById<View>(R.id.view_vertical_line)?.visibility = View.VISIBLE
        headerView?.findViewById<LinearLayout>(R.id.ll_vertical_line)?.visibility =
            View.VISIBLE
        headerAdapter?.headerLayout?.findViewById<LinearLayout>(R.id.ll_vertical_line)?.visibility =
            View.VISIBLE
    }

    private var deletePresenter: DeleteUsageRecordPresenter? = null
    private var lessonRecordDao: UserLessonRecordDao? = null
    var loadingDialog: LoadingDialog? = null

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View? {
        mSelfView = inflater.inflate(R.layout.fragment_journey, group, false)
        loadingDialog = LoadingDialog(requireActivity())
        // Undone in onDestroyView, so each created view registers once and unregisters once.
        EventBus.getDefault().register(this)
        deletePresenter = DeleteUsageRecordPresenter(requireActivity())
        // A fresh container per created view lets onDestroy dispose whatever the presenter
        // subscribed.
        deletePresenter?.mCompositeDisposable = io.reactivex.disposables.CompositeDisposable()
        deletePresenter?.view = object : SessionCallback {
            override fun onProgress(progress: Int) {
            }

            // Failed delete requests land here: the loading dialog is hidden and the message shown
            // as a short toast.
            override fun onError(error: String) {
                loadingDialog?.dismiss()
                Toast.makeText(requireActivity(), error, Toast.LENGTH_SHORT)
                    .show()
            }

        }

        return mSelfView
    }

    override fun onDestroy() {
        super.onDestroy()
        // This releases the delete presenter's subscriptions.
        deletePresenter?.mCompositeDisposable?.dispose()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Code 5 re-reads the database before rebinding; code 16 only rebinds, which re-reads the
        // goal and rebuilds the header from the lists already held.
        if (event.messageCode == 5) {
            reloadLessons()
            bindViews()
        }
        if (event.messageCode == 16) {
            bindViews()
        }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        reloadLessons()
        bindViews()
        // The dialog is shown after the first bind; in this class only the presenter's onError
        // dismisses it.
        loadingDialog?.loading()
    }

    /**
     * Rebuilds lessonList, listData and todayLessons; each call makes a new UserLessonRecordDao,
     * kept for updateJourneyHead and deleteSelectedItems.
     */
    fun reloadLessons() {
        lessonList.clear()
        lessonRecordDao = UserLessonRecordDao(activity)
        val meditationDao = MeditationDao(activity)
        // A user with no records sees the rows flagged is_sample that are not marked deleted.
        if (lessonRecordDao!!.getLessonsByUser(AppPreferences.getInstance().userId).size == 0) {
            val sampleLessons = try {
                val where = lessonRecordDao!!.lessonDao.queryBuilder().where()
                where.eq("is_sample", true)
                where.query().filter { !it.isDeleted }
            } catch (e: SQLException) {
                e.printStackTrace()
                null
            }
            lessonList.addAll(sampleLessons!!)
        } else {
            lessonList.addAll(lessonRecordDao!!.getLessonsByUser(AppPreferences.getInstance().userId))
        }

        // 今天的数据筛选
        val data = lessonList
        listData.clear()
        val todayList = arrayListOf<UserLessonEntity>()
        // A start time counts as today when its text before the first space equals this string; a
        // null start time never does.
        val currentDate =
            DateFormatUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd")
        for (i in 0 until data.size) {
            val localStartTime = data[i].localStartTime
            localStartTime?.let {
                if (it.split(" ")[0] == currentDate) {
                    listData.add(data[i])
                }
            }

        }

        // 之前的数据
        for (i in 0 until data.size) {
            // Keeps positions from listData.size onward: with 10 lessons of which 3 start today,
            // indices 3 to 9 go into todayList.
            if (i >= listData.size) {
                todayList.add(data[i])
            }
        }
        // todayLessons is reassigned here, so bindViews has to run afterwards for lessonAdapter to
        // get the new list.
        todayLessons = todayList.reverseCopy
    }

    /**
     * Each call inflates a new header and header adapter, so delete-mode state and listeners on
     * the previous ones are dropped.
     */
    fun bindViews() {

        lessonAdapter.apply {
            onItemChildClickListener = ReportItemClickListener(this@JourneyListFragment)
            setNewData(todayLessons)
        }

        // Head view
        headerView = LayoutInflater.from(activity)
            .inflate(R.layout.item_journey_list_head, null)
        // The header's nested list shows listData through headerAdapter, with emptyHeaderView as
        // its own header.
        val headerList = headerView!!.findViewById<RecyclerView>(R.id.rv_head_list)
        emptyHeaderView =
            LayoutInflater.from(activity)
                .inflate(R.layout.view_journey_list_head_empty, null)
        // The header adapter is built with true and the main adapter with false.
        headerAdapter = JourneyListAdapter(listData, true)

        headerAdapter?.setHeaderView(emptyHeaderView as LinearLayout)
        headerList.adapter = headerAdapter
        headerList.layoutManager = LinearLayoutManager(activity)
        // Set Goal
        updateJourneyHead()

        (findViewCached(R.id.rv_journey_list) as RecyclerView).adapter = lessonAdapter
        (findViewCached(R.id.rv_journey_list) as RecyclerView).layoutManager =
            StickyHeadersLinearLayoutManager<JourneyListAdapter>(requireActivity())
        (findViewCached(R.id.srl_list) as SwipeRefreshLayout).isEnabled = true
        (findViewCached(R.id.srl_list) as SwipeRefreshLayout).setOnRefreshListener(ViewCallbackHolder(this))
        // Mutable holder handed to the scroll listener so a position can persist across scroll
        // callbacks.
        val currentRefPosition = Ref.IntRef()//瞄点ID
        (findViewCached(R.id.rv_journey_list) as RecyclerView).setOnScrollChangeListener(
            JourneyListScrollListener(this, currentRefPosition)
        )
        (findViewCached(R.id.btn_reset_list) as ImageButton).setOnClickListener(ViewClickDispatcher(this, 2))
        (findViewCached(R.id.week_scroller) as WeekScrollerNewLayout).addOnDaySelectListener { date, _ ->
            val current = DateFormatUtils.getCurrentDateTime()
            // Text before "T" of the current date-time is compared with the selected day.
            val currentDate = current.split("T")
            if (currentDate[0] == date) {  // 滚到顶部
                ((findViewCached(R.id.rv_journey_list) as RecyclerView).layoutManager as LinearLayoutManager)
                    .scrollToPositionWithOffset(0, 0)
            } else {
                // scrollToDate runs for every matching lesson, but it always seeks the first match
                // itself, so each call lands on the same position.
                for (i in 0 until todayLessons!!.size) {
                    if ((todayLessons!![i].localStartTime ?: "").split(" ")[0] == date) {
                        val localStartTime = todayLessons!![i].localStartTime ?: ""
                        scrollToDate(i, localStartTime)
                    }
                }
            }
        }
    }

    /**
     * Needs headerView from bindViews. Reads the goal and fills the meditation and coherence rings
     * and labels from listData.
     */
    fun updateJourneyHead() {
        val headView = headerView!!
        userGoal = getUserGoal(UserGoalDao(Application.getInstance()))
        // No stored goal gives 600 and 180, the same as the field defaults.
        meditationGoal = userGoal?.meditationGoal ?: 10 * 60
        coherenceGoal = userGoal?.coherenceGoal ?: 3 * 60
        headView.findViewById<GoalRingView>(R.id.goal_ring).run {
            val isHasFlowtime = AppPreferences.getInstance().isHasFlowtime
            val ll_coherence_time =
                headView.findViewById<LinearLayout>(R.id.ll_coherence_time)
            if (isHasFlowtime) {
                ll_coherence_time.visibility = View.VISIBLE
            } else {
                ll_coherence_time.visibility = View.GONE
            }
            val purePower = AppPreferences.getInstance().isHasFlowtime
            val isHasCushion = AppPreferences.getInstance().isHasCushion
            // Two rings: the first follows meditation time, the second coherence time.
            setRingCount(2)
            var meditationPercent = 0f
            var coherencePercent = 0f
            if (listData.isNotEmpty()) {
                var totalMeditationTime = 0
                for (lesson in listData) {
                    totalMeditationTime += lesson.meditationTime
                }
                val intLessonTotalTime =
                    DateFormatUtils.formatDuration(
                        activity,
                        meditationGoal!!,
                        false
                    )
                var totalTime =
                    DateFormatUtils.formatDuration(
                        activity,
                        totalMeditationTime,
                        true
                    )
                // Ring angle in degrees: 300 summed against a goal of 600 gives 180f, half a
                // circle; totals above the goal exceed 360.
                meditationPercent = (totalMeditationTime.toFloat() * 360 / meditationGoal!!)
                headView.findViewById<TextView>(R.id.tv_meditation_time).text =
                    "$totalTime/$intLessonTotalTime"

                var coherenceTime = 0
                var meditationDao = MeditationDao(activity)
                for (lesson in listData) {
                    // Coherence comes from the linked meditation record; a missing record or null
                    // coherenceTime adds nothing.
                    val meditationEntity = meditationDao.getById(lesson.userBioDataRecord)
                    meditationEntity?.coherenceTime?.let {
                        coherenceTime += it
                    }
                }
                val intLessonCoherenceTime =
                    DateFormatUtils.formatDuration(activity, coherenceGoal!!, false)
                var totalCoherenceTime = DateFormatUtils.formatDuration(
                    activity,
                    coherenceTime,
                    true
                )
                coherencePercent = (coherenceTime.toFloat() * 360 / coherenceGoal!!)
                headView.findViewById<TextView>(R.id.tv_coherence_time).text =
                    "$totalCoherenceTime/$intLessonCoherenceTime"
                // Third ring value is always 0f here.
                setProgress(meditationPercent, coherencePercent, 0f, true, true)
            } else {
                // With no lessons today both labels read "0min" over the formatted goal and both
                // rings go to zero.
                headView.findViewById<TextView>(R.id.tv_meditation_time).text =
                    "0min" + "/${DateFormatUtils.formatDuration(
                        activity,
                        meditationGoal!!,
                        false
                    )}"
                headView.findViewById<TextView>(R.id.tv_coherence_time).text =
                    "0min" + "/${DateFormatUtils.formatDuration(
                        activity,
                        coherenceGoal!!,
                        false
                    )}"
                setProgress(0f, 0f, 0f, true, true)
            }
        }
        val ll_tip_journey =
            headView.findViewById<LinearLayout>(R.id.ll_tip_journey)
        val ll_tip_journey_sample =
            headView.findViewById<LinearLayout>(R.id.ll_tip_journey_sample)
        // The tip depends on whether the user has their own records, not on listData: with none
        // the sample tip follows isTipJourneySample, otherwise isTipJourney decides. Each call
        // sets only one of the two tips; the other keeps its layout visibility.
        val dataList = lessonRecordDao?.getLessonsByUser(AppPreferences.getInstance().userId)
        if (dataList == null || dataList.isEmpty()) {
            val isTipJourneySample = AppPreferences.getInstance().isTipJourneySample
            if (isTipJourneySample) {
                ll_tip_journey_sample.visibility = View.VISIBLE
            } else {
                ll_tip_journey_sample.visibility = View.GONE
            }
        } else {
            val isTipJourney = AppPreferences.getInstance().isTipJourney
            if (isTipJourney) {
                ll_tip_journey.visibility = View.VISIBLE
            } else {
                ll_tip_journey.visibility = View.GONE
            }
        }
        // Goal edit taps go to ClickHandler with code 3.
        headView.findViewById<ImageView>(R.id.iv_goal_edit).setOnClickListener(
            ClickHandler(
                this@JourneyListFragment, 3
            )
        )
        // The head becomes adapter position 0 of the main list, which is why scrollToDate targets
        // index + 1.
        lessonAdapter.setHeaderView(headView)
    }

    /**
     * Selects the day in the week scroller, then scrolls to the top for today or an empty list,
     * otherwise to the first lesson in todayLessons with that day.
     */
    fun scrollToDate(
        position: Int,
        localStartTime: String?
    ) {
        if (localStartTime != null && localStartTime != "") {
            val weekScroller = findViewCached(R.id.week_scroller) as WeekScrollerNewLayout?
            weekScroller?.setSelectDate(localStartTime.split(" ")[0])
        }
        val localDate = DateFormatUtils.formatIsoDateTime(System.currentTimeMillis())
        val localYY = localDate.split("T")[0]
        // A null start time becomes " ", which no lesson date equals, so nothing scrolls unless
        // todayLessons is empty.
        val onSlideDate =
            localStartTime.let { it?.split(" ")?.get(0) } ?: " "
        if (localYY == onSlideDate) {
            smoothScrollToItem(findViewCached(R.id.rv_journey_list) as RecyclerView, 0)
        } else {
            if (todayLessons.isNullOrEmpty()) {
                smoothScrollToItem(findViewCached(R.id.rv_journey_list) as RecyclerView, 0)
            } else {
                for (index in todayLessons!!.indices) {
                    // Lessons without a start time map to "-" and never match.
                    val date = todayLessons!![index].localStartTime?.split(" ")?.get(0) ?: "-"
                    if (onSlideDate == date) {
                        smoothScrollToItem(
                            findViewCached(R.id.rv_journey_list) as RecyclerView,
                            index + 1
                        )
                        // The reset button appears past the tenth adapter position: index 10 gives
                        // position 11 and shows it, index 9 gives 10 and hides it.
                        if (index + 1 > 10) {
                            (findViewCached(R.id.btn_reset_list) as ImageButton).visibility = View.VISIBLE
                        } else {
                            (findViewCached(R.id.btn_reset_list) as ImageButton).visibility = View.GONE
                        }
                        break
                    }
                }
            }
        }
    }

    /**
     * Smooth scroller whose duration scales speed.element by the pixels left against the given
     * distance.
     */
    class JourneyScroller(val speed: Ref.IntRef, val distance: Int, context: Context) :
        LinearSmoothScroller(context) {

        /**
         * Speed 200, distance 400, dx 1000: 200 × 1000 / 400 = 500 ms, doubled to 1000 because dx
         * is under 10000.
         */
        override fun calculateTimeForScrolling(dx: Int): Int {
            val sr = speed
            var bx = (sr.element.toFloat() * dx / distance).toInt()
            return if (dx < 10000) bx * 2 else bx
        }

        /**
         * The target item ends aligned with the list's top edge.
         */
        override fun getVerticalSnapPreference(): Int {
            return SNAP_TO_START
        }
    }

    /**
     * Estimates a scroll distance, then moves the list. Position 0 jumps to item 1 and
     * smooth-scrolls the last step to the header; other positions jump straight there with zero
     * offset.
     */
    fun smoothScrollToItem(rvList: RecyclerView, position: Int) {
        val jumpSpeed = Ref.IntRef()
        jumpSpeed.element = 200
        // Per-item height estimate is the first attached child's height plus 33.
        val headHeight = 33 + (rvList.getChildAt(0)).height
        val layoutManager = rvList.layoutManager as LinearLayoutManager?
        var pos = Math.abs(
            (layoutManager!!.findFirstCompletelyVisibleItemPosition() - position) * headHeight
        )

        // 已在目标位置时按第一个子项的偏移计算距离
        if (pos == 0) {
            pos = Math.abs((rvList.getChildAt(0)).y).toInt()
        }

        var smoothScroller = JourneyScroller(jumpSpeed, pos, rvList.context)

        // smoothScrollToPosition here uses the layout manager's default smooth scroller.
        if (position == 0) {
            ((findViewCached(R.id.rv_journey_list) as RecyclerView).layoutManager as LinearLayoutManager)
                .scrollToPositionWithOffset(1, 0)
            ((findViewCached(R.id.rv_journey_list) as RecyclerView).layoutManager as LinearLayoutManager)
                .smoothScrollToPosition(
                    findViewCached(R.id.rv_journey_list) as RecyclerView,
                    null,
                    0
                )
        } else {
            ((findViewCached(R.id.rv_journey_list) as RecyclerView).layoutManager as LinearLayoutManager)
                .scrollToPositionWithOffset(
                    position,
                    0
                )
        }
    }

    /**
     * Returns a cached view or finds it in the fragment's view and caches it; before the view
     * exists or after it is destroyed the result is null, and nulls are not cached.
     */
    fun findViewCached(id: Int): View? = viewCache[id] ?: view?.findViewById<View>(id)?.also { viewCache[id] = it }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        viewCache.clear()
    }

    /**
     * The statistics screen's edit button: enters delete mode (check boxes in place of the
     * timeline) or leaves it, and relabels the button.
     */
    fun switchItemEditMode(editText: TextView) {
        // Leaving delete mode: both adapters switch off, the lines return and the back arrow comes
        // back.
        if (lessonAdapter.showDeleteBtn) {
            applyDeleteButtonState(showDeleteBtnListener)
            showDeleteBtnListener(false)
            editText.text = getString(R.string.fragment_data_edit)
        } else {
            lessonAdapter.setDeleteBtnMode(true, showDeleteBtnListener)
            headerAdapter?.setDeleteBtnMode(true, showDeleteBtnListener)
            // Entering hides only view_vertical_line; applyDeleteButtonState later restores it and
            // ll_vertical_line.
            headerView?.findViewById<View>(R.id.view_vertical_line)?.visibility = View.GONE
            showDeleteBtnListener(true)
            editText.text = getString(R.string.button_done)
        }
    }

    /**
     * Deletes the checked lessons: each is marked deleted in the local table and, unless it is
     * sample data, on the server (failures reach deletePresenter's view); then delete mode ends
     * and the list is rebuilt without them.
     */
    fun deleteSelectedItems(isShowDeleteBtnListener: (Boolean) -> Unit) {
        val presenter = deletePresenter
        // Selection is read from lessonList; selectAll sets the flag on entries of todayLessons
        // and listData.
        for (lesson in lessonList.filter { it.isSelected }) {
            lesson.isDeleted = true
            // The local row is marked deleted before any request, whatever the server later
            // answers.
            lessonRecordDao?.lessonDao?.update(lesson)
            // Sample lessons, or a missing presenter, mean no server request.
            if (presenter != null && !lesson.isSampleData) {
                RetrofitHelper.getInstance(presenter.context).createRetrofitService()
                    .deleteUserLessons(AppPreferences.getInstance().token, lesson.id.toInt(),
                        UserMeditationRecordDeleteRequest(true, AppPreferences.getInstance().userId))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(DeleteUsageRecordObserver(presenter, lesson.id.toInt()))
            }
        }
        // Delete mode ends and the toolbar resets before the lists are rebuilt.
        applyDeleteButtonState(isShowDeleteBtnListener)
        isShowDeleteBtnListener(false)
        reloadLessons()
        bindViews()
    }

    /** Checks every listed lesson in delete mode. */
    fun selectAll() {
        // Only sets flags and redraws; removal happens in deleteSelectedItems.
        todayLessons?.forEach { it.isSelected = true }
        listData.forEach { it.isSelected = true }
        lessonAdapter.notifyDataSetChanged()
        headerAdapter?.notifyDataSetChanged()
    }

    /** Lets the user pick a day and scrolls the journey to its first lesson. */
    fun showDatePicker(anchor: View) {
        val today = java.util.Calendar.getInstance()
        android.app.DatePickerDialog(anchor.context, { _, year, month, day ->
            val date = String.format(java.util.Locale.US, "%04d-%02d-%02d", year, month + 1, day)
            val index = todayLessons?.indexOfFirst { (it.localStartTime ?: "").split(" ")[0] == date } ?: -1
            if (index >= 0) {
                scrollToDate(index, todayLessons!![index].localStartTime)
            } else {
                // With no lesson that day the made-up start time still selects the day in the week
                // scroller; scrollToDate then moves only if the day is today or the list is empty.
                scrollToDate(0, "$date 00:00:00")
            }
        }, today.get(java.util.Calendar.YEAR), today.get(java.util.Calendar.MONTH),
            today.get(java.util.Calendar.DAY_OF_MONTH)).show()
    }
}
