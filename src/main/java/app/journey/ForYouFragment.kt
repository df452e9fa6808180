/*
 * Builds the "For you" screen of lesson lists, relaxing sounds and tip cards. onViewCreated
 * attaches each RecyclerView to an adapter created with the fragment, sets up the tip cards and
 * the blurred unguided card, and then starts the unguided lesson, relaxing sound and lesson list
 * loads. Each load creates a presenter and hands it an anonymous view, and that view fills the
 * shared lists or adapters and refreshes them. EventBus messages, received from onCreateView until
 * onDestroy, toggle the reply tip or refresh every adapter through notifyAdapters. onDestroy
 * unregisters from EventBus and disposes the disposables of the presenters the fields still hold.
 */
package app.journey

import app.adapter.LessonAdapter
import app.adapter.LessonRecommendAdapter
import app.adapter.PopularLessonsAdapter
import app.adapter.RelaxingSoundsAdapter
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cache.UnguideLessonCache
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.database.NewLessonDao
import cn.allenex.flowtime.mvp.model.EditorPickLessonEntity
import cn.allenex.flowtime.mvp.model.MessageEvent
import cn.allenex.flowtime.mvp.model.PopularLessonsEntity
import cn.allenex.flowtime.mvp.model.RecommendLessonsEntity
import cn.allenex.flowtime.mvp.model.RelaxingSoundEntity
import cn.allenex.flowtime.mvp.model.ReminderSettingEntity
import cn.allenex.flowtime.mvp.model.UnguideLessonEntity
import cn.allenex.flowtime.mvp.model.UserActionPostEntity
import cn.allenex.flowtime.mvp.presenter.RelaxingSoundPresenter
import cn.allenex.flowtime.mvp.presenter.EditorPickLessonPresenter
import cn.allenex.flowtime.mvp.presenter.PopularLessonPresenter
import cn.allenex.flowtime.mvp.presenter.RecommendLessonsPresenter
import cn.allenex.flowtime.mvp.presenter.TodayFreePresenter
import cn.allenex.flowtime.mvp.model.TodayFreeLessonEntity
import cn.allenex.flowtime.mvp.view.BaseView
import cn.allenex.flowtime.mvp.view.RecommendLessonsView
import cn.allenex.flowtime.mvp.presenter.ReminderSettingPresenter
import cn.allenex.flowtime.mvp.presenter.StatisticsPresenter
import cn.allenex.flowtime.mvp.presenter.UnguideLessonPresenter
import cn.allenex.flowtime.mvp.presenter.UserActionPresenter
import app.ui.handlers.ActivityClickListener2
import app.ui.handlers.BaseActivity
import app.ui.handlers.ClickHandler
import cn.allenex.flowtime.ui.activity.DailyGoalSettingsActivity
import cn.allenex.flowtime.ui.view.CommonTipCardView
import cn.allenex.flowtimezh.R
import com.liulishuo.filedownloader.FileDownloader
import eightbitlab.com.blurview.BlurView
import eightbitlab.com.blurview.RenderScriptBlur
import ext.show
import app.bootstrap.DateFormatUtils
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus
import ui.adapter.ItemAdapter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import ui.blur.BlurController
import utils.AppInfoUtils
import analytics.Analytics
import cn.allenex.flowtime.mvp.view.RelaxingSoundView
import cn.allenex.flowtime.mvp.view.ReminderSettingView
import cn.allenex.flowtime.mvp.view.UnguideLessonView
import androidx.recyclerview.widget.LinearSnapHelper

/**
 * Presenter fields are nullable because they are created in onViewCreated and the load methods,
 * not at construction. Each field keeps only the most recently created presenter, so onDestroy
 * disposes only that one, and the ?. calls skip any presenter never created.
 */
class ForYouFragment : Fragment() {
    var unguideLessonPresenter: UnguideLessonPresenter? = null
    var relaxingSoundPresenter: RelaxingSoundPresenter? = null
    var reminderSettingPresenter: ReminderSettingPresenter? = null
    var todayFreePresenter: TodayFreePresenter? = null
    var editorPickLessonPresenter: EditorPickLessonPresenter? = null
    var popularLessonPresenter: PopularLessonPresenter? = null
    var recommendLessonsPresenter: RecommendLessonsPresenter? = null
    /**
     * Set from the first entry of a non-empty unguided lesson result. It stays null if the list is
     * null, empty or fails to load.
     */
    var unguideLessonId: Int? = null
    /**
     * Assigned anew on every onResume. Reading it before the first onResume throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mStatisticsPresenter: StatisticsPresenter

    /**
     * Built when the fragment is constructed, so Application.instance must already be set, or the
     * !! throws a NullPointerException.
     */
    val lessonDao = NewLessonDao(Application.instance!!)

    // Relaxing sound section
    val relaxingSoundList = arrayListOf<RelaxingSoundEntity>()
    var relaxingSoundAdapter: RelaxingSoundsAdapter? = RelaxingSoundsAdapter(relaxingSoundList)

    // Recommended lessons
    val recommendLessons = arrayListOf<RecommendLessonsEntity>()

    // Two adapters over the same list; which one is shown depends on whether the user id is even or odd
    var recommendLessonsAdapter: LessonRecommendAdapter? = LessonRecommendAdapter(recommendLessons, 1)
    /**
     * Both adapters wrap the same recommendLessons instance. The in-place clear and addAll in
     * showRecommendLessons therefore reach whichever adapter is attached, and notifyAdapters
     * refreshes both.
     */
    var recommendLessonsAltAdapter: LessonRecommendAdapter? = LessonRecommendAdapter(recommendLessons, 0)

    // Free sessions of today
    var todayFreeAdapter: LessonAdapter? = LessonAdapter(arrayListOf(), 1)

    // Flowtime's choice
    val flowtimePickItems = arrayListOf<EditorPickLessonEntity>()
    /**
     * flowtimePickItems is changed in place by the editor pick callback before this adapter is
     * notified, so the adapter must keep this same list instance.
     */
    var flowtimePickAdapter: LessonAdapter? = LessonAdapter(flowtimePickItems, 0)

    // Popular lessons
    var popularLessonsAdapter: PopularLessonsAdapter? = PopularLessonsAdapter(arrayListOf<PopularLessonsEntity>())

    // Shows or hides the reminder tip card depending on the saved reminder settings
    val reminderSettingView: ReminderSettingView = object : ReminderSettingView {
        // Only the first entry of a non-empty list is checked. The reminder tip becomes VISIBLE
        // only when that entry is disabled, the daily goal setting is marked closed, the new
        // version, daily goal, reply and crash cards are all GONE, and the reminder tip has not
        // been closed. For example, enable=false with all four cards GONE and
        // isSettingReminderClosed=false shows it, while any one visible card hides it. The result
        // depends on those cards' visibility at the moment this callback runs.
        override fun onReminderSettingsLoaded(list: List<ReminderSettingEntity>) {
            if (list.isNotEmpty()) {
                if (!list[0].enable) {
                    val isDailyGoalSettingClosed =
                        AppPreferences.getInstance().isDailyGoalSetClose
                    // The reminder tip only shows when every other tip card is gone
                    if (isDailyGoalSettingClosed && (requireView().findViewById<CardView>(
                            R.id.card_new_version_tip
                        ).visibility == View.GONE
                                && requireView().findViewById<CardView>(R.id.card_daily_goal).visibility == View.GONE
                                && requireView().findViewById<CardView>(R.id.card_reply_tip).visibility == View.GONE
                                && requireView().findViewById<CardView>(R.id.card_crash_tip).visibility == View.GONE)
                    ) {
                        val isSettingReminderClosed =
                            AppPreferences.getInstance().isSettingReminderClosed
                        if (isSettingReminderClosed) {
                            requireView().findViewById<CardView>(R.id.card_setting_reminder_tip).visibility = View.GONE
                        } else {
                            requireView().findViewById<CardView>(R.id.card_setting_reminder_tip).visibility = View.VISIBLE
                        }
                    } else {
                        requireView().findViewById<CardView>(R.id.card_setting_reminder_tip).visibility = View.GONE
                    }
                } else {
                    requireView().findViewById<CardView>(R.id.card_setting_reminder_tip).visibility = View.GONE
                }
                // Listeners are attached on every non-empty result, even when the card stays
                // hidden. An empty list attaches none.
                requireView().findViewById<CommonTipCardView>(R.id.common_card_setting_reminder)
                    .addButtonClickListener(OpenReminderAction(this@ForYouFragment))
                requireView().findViewById<CommonTipCardView>(R.id.common_card_setting_reminder)
                    .addCloseClickListener(DismissReminderAction)
            }
        }

        override fun onSaveSuccess(entity: ReminderSettingEntity?) {
        }

        override fun onCloseSuccess(entity: ReminderSettingEntity?) {
        }

        // Load, save and close results other than the loaded list are ignored. A failed load
        // leaves the reminder card at its current visibility.
        override fun onLoadError(error: String) {
        }

        override fun onSaveError(error: String) {
        }

        override fun onCloseError(error: String) {
        }
    }

    /**
     * The card shows only when the version name equals "4.0.0" exactly and the
     * isNewVersionCardShown preference is true; otherwise it is set to GONE. The listeners are
     * attached either way, so they are in place whenever the card is visible.
     */
    fun showNewVersionTip() {
        val version = AppInfoUtils.getVersionName(activity!!)
        if (version == "4.0.0" && AppPreferences.getInstance().isNewVersionCardShown) {
            requireView().findViewById<CardView>(R.id.card_new_version_tip).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<CardView>(R.id.card_new_version_tip).visibility = View.GONE
        }
        requireView().findViewById<CommonTipCardView>(R.id.common_card_new_version)
            .addCloseClickListener(NewVersionTipDismisser)
        requireView().findViewById<CommonTipCardView>(R.id.common_card_new_version)
            .addButtonClickListener {
                startActivity(Intent(activity!!, DailyGoalSettingsActivity::class.java))
            }
        requireView().findViewById<CommonTipCardView>(R.id.common_card_new_version)
            .addAnimEndListener {
                requireView().findViewById<CardView>(R.id.card_new_version_tip)
                    .visibility = View.GONE
            }
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }

    class FlagHolder(var flag: Boolean? = false)

    /**
     * A singleton function object, so it can be passed as the close listener without holding a
     * reference to the fragment.
     */
    object NewVersionTipDismisser : () -> Unit {
        override fun invoke() {
            AppPreferences.getInstance().newVersionCardDismissed()
        }
    }

    /**
     * Every call builds a new presenter and CompositeDisposable and replaces the field. Both
     * callbacks call showContent first, so the empty view is hidden even when the load fails.
     */
    fun loadUnguideLesson() {
        val view: UnguideLessonView = object : UnguideLessonView {
            override fun onError(error: String) {
                showContent()
                Analytics.showToast(activity, error)
            }

            override fun onLoaded(list: List<UnguideLessonEntity>?) {
                showContent()
                // A null or empty result leaves rl_unguide, unguideLessonId and the cache
                // unchanged.
                if (list.isNullOrEmpty()) return
                unguideLessonId = list[0].lesson
                // The id is also stored in UnguideLessonCache, so it can be read outside this
                // fragment.
                UnguideLessonCache.lessonId = list[0].lesson
                requireView().findViewById<RelativeLayout>(R.id.rl_unguide).show()
            }
        }
        unguideLessonPresenter = UnguideLessonPresenter(Application.instance!!)
        // The disposable is set before loading and is the one onDestroy disposes.
        unguideLessonPresenter?.mCompositeDisposable = CompositeDisposable()
        unguideLessonPresenter?.setUnguideLessonView(view)
        unguideLessonPresenter?.loadUnguideLesson()
    }

    // Builds and posts a user action entry for the "For you" page
    fun postUserAction(
        lessonId: Int,
        interaction: String,
        uriList: String?,
        uriListOrder: Int
    ) {
        val userActionPostEntity = UserActionPostEntity()
        userActionPostEntity.Interaction = interaction
        userActionPostEntity.LessonID = lessonId
        userActionPostEntity.TriggerTime =
            DateFormatUtils.formatTimestamp(System.currentTimeMillis())
        userActionPostEntity.URICategory = "For you"
        userActionPostEntity.URIList = uriList
        userActionPostEntity.URIListOrder = uriListOrder
        userActionPostEntity.UserID =
            AppPreferences.getInstance().userId
        userActionPostEntity.Platform = 2
        UserActionPresenter(Application.instance!!).postUserAction(userActionPostEntity)
    }

    /**
     * Follows the same pattern as loadUnguideLesson, with a fresh presenter and disposable on each
     * call and showContent in both callbacks.
     */
    fun loadRelaxingSounds() {
        val view: RelaxingSoundView = object : RelaxingSoundView {
            override fun onError(error: String) {
                showContent()
                Analytics.showToast(activity!!, error)
            }

            override fun onLoaded(list: List<RelaxingSoundEntity>?) {
                showContent()
                if (list.isNullOrEmpty()) return
                val lessonDao = NewLessonDao(Application.instance!!)
                relaxingSoundAdapter?.setNewData(list)
                // Download the audio file of every lesson that is already known locally
                list.forEach {
                    val lesson = lessonDao.getById(it.lesson)
                    if (lesson != null) {
                        val path = AppInfoUtils.getLessonFilePath(lesson.id, lesson.name)
                        FileDownloader.getImpl().create("https://static.cdn.example/" + lesson.file).apply {
                            // With force re-download off, FileDownloader does not fetch the file
                            // again when a completed download already exists at the path.
                            setForceReDownload(false)
                            this.setPath(path)
                        }.start()
                    }
                }
                // The sound list is made visible only after a non-empty result.
                requireView().findViewById<RecyclerView>(R.id.rv_relaxing_sounds).show()
            }
        }
        relaxingSoundPresenter = RelaxingSoundPresenter(Application.instance!!)
        relaxingSoundPresenter?.mCompositeDisposable = CompositeDisposable()
        relaxingSoundPresenter?.setSoundView(view)
        relaxingSoundPresenter?.load()
    }

    // Today's free lessons, the picks, the popular lessons and the recommendations (no category)
    fun loadLessonLists() {
        todayFreePresenter = TodayFreePresenter(Application.instance!!)
        todayFreePresenter?.view = object : BaseView<List<TodayFreeLessonEntity>> {
            override fun onSucceed(result: List<TodayFreeLessonEntity>?) {
                // A null or empty result keeps the previous data. Only the first entity's Lessons
                // are shown.
                if (!result.isNullOrEmpty()) todayFreeAdapter?.setNewData(result[0].Lessons)
            }
        }
        todayFreePresenter?.loadTodayFree()
        editorPickLessonPresenter = EditorPickLessonPresenter(Application.instance!!)
        editorPickLessonPresenter?.view = object : BaseView<List<EditorPickLessonEntity>> {
            override fun onSucceed(result: List<EditorPickLessonEntity>?) {
                // A null result clears the list. For example, null gives an empty
                // flowtimePickItems and an empty row after notifyDataSetChanged.
                flowtimePickItems.clear()
                flowtimePickItems.addAll(result ?: emptyList())
                flowtimePickAdapter?.notifyDataSetChanged()
            }
        }
        editorPickLessonPresenter?.loadEditorPicks()
        popularLessonPresenter = PopularLessonPresenter(Application.instance!!)
        popularLessonPresenter?.view = object : BaseView<List<PopularLessonsEntity>> {
            override fun onSucceed(result: List<PopularLessonsEntity>?) {
                // The result is passed on as it arrives, null included, and the adapter decides
                // how to handle it.
                popularLessonsAdapter?.setNewData(result)
            }
        }
        popularLessonPresenter?.loadPopularLessons()
        recommendLessonsPresenter = RecommendLessonsPresenter(Application.instance!!)
        recommendLessonsPresenter?.view = object : RecommendLessonsView {
            override fun showRecommendLessons(lessons: List<RecommendLessonsEntity>?) {
                recommendLessons.clear()
                recommendLessons.addAll(lessons ?: emptyList())
                notifyAdapters()
            }
        }
        recommendLessonsPresenter?.loadRecommend(null)
    }

    // Refreshes every section's adapter
    fun notifyAdapters() {
        flowtimePickAdapter?.notifyDataSetChanged()
        relaxingSoundAdapter?.notifyDataSetChanged()
        recommendLessonsAdapter?.notifyDataSetChanged()
        popularLessonsAdapter?.notifyDataSetChanged()
        todayFreeAdapter?.notifyDataSetChanged()
        recommendLessonsAltAdapter?.notifyDataSetChanged()
    }

    /**
     * Can be called many times without changing the result. It runs on view creation and again in
     * the unguided and sound callbacks.
     */
    fun showContent() {
        requireView().findViewById<ScrollView>(R.id.sv_data).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.rl_empty_view).visibility = View.GONE
    }

    /**
     * ThreadMode.MAIN delivers events on the main thread, so the view changes below run on the UI
     * thread. Each code is tested on its own, and a code that matches no test changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        if (event.messageCode == 12) {
            requireView().findViewById<CardView>(R.id.card_reply_tip).visibility = View.VISIBLE
        }
        if (event.messageCode == 13) {
            requireView().findViewById<CardView>(R.id.card_reply_tip).visibility = View.GONE
        }
        if (event.messageCode == 7) {
            notifyAdapters()
        }
        if (event.messageCode != 18) {
            event.messageCode
        }
        // Codes 21, 11 and 17 (lessons synced) refresh every adapter, just as code 7 does above.
        if (event.messageCode == 21 ||
            event.messageCode == 11 || event.messageCode == 17
        ) {
            notifyAdapters()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The guard is needed because onCreateView can run again for the same fragment instance
        // while it stays registered, and EventBus throws if a subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        return inflater.inflate(R.layout.fragment_foryou, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here matches registering in onCreateView, so events keep arriving between
        // onDestroyView and onDestroy.
        EventBus.getDefault().unregister(this)
        unguideLessonPresenter?.mCompositeDisposable?.dispose()
        relaxingSoundPresenter?.mCompositeDisposable?.dispose()
        todayFreePresenter?.mCompositeDisposable?.dispose()
        editorPickLessonPresenter?.mCompositeDisposable?.dispose()
        popularLessonPresenter?.mCompositeDisposable?.dispose()
        recommendLessonsPresenter?.mCompositeDisposable?.dispose()
        reminderSettingPresenter?.compositeDisposable?.dispose()
    }

    /**
     * Refreshes every adapter, then builds a new StatisticsPresenter on each resume. The view is
     * set before loadStatistics so the callback is in place when results arrive.
     */
    override fun onResume() {
        notifyAdapters()
        val statisticsCallback = StatisticsCallback(this)
        mStatisticsPresenter = StatisticsPresenter(Application.instance!!)
        mStatisticsPresenter.initStatistics()
        mStatisticsPresenter.setStatisticsView(statisticsCallback)
        mStatisticsPresenter.loadStatistics()
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showContent()

        // Kotlin's % keeps the sign, so for example 42 gives 0 and uses recommendLessonsAdapter, 7
        // gives 1 and -7 gives -1, and both of those use the alt adapter.
        if (AppPreferences.getInstance().userId % 2 == 0) {
            requireView().findViewById<RecyclerView>(R.id.rv_recommend_lessons)
                .adapter = recommendLessonsAdapter
        } else {
            requireView().findViewById<RecyclerView>(R.id.rv_recommend_lessons)
                .adapter = recommendLessonsAltAdapter
        }
        requireView().findViewById<RecyclerView>(R.id.rv_recommend_lessons).layoutManager =
            LinearLayoutManager(activity).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
        requireView().findViewById<RecyclerView>(R.id.rv_recommend_lessons)
            .addOnItemTouchListener(RecommendItemClickListener(this))
        // LinearSnapHelper settles each fling on the item nearest the centre. Each list gets its
        // own helper, because a RecyclerView accepts only one fling listener.
        LinearSnapHelper().attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.rv_recommend_lessons))

        requireView().findViewById<RecyclerView>(R.id.rv_relaxing_sounds).layoutManager =
            GridLayoutManager(activity!!, 2, GridLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_relaxing_sounds).adapter =
            relaxingSoundAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_relaxing_sounds)
            .isNestedScrollingEnabled = false
        // Each click builds a new RelaxingSoundClickAction for this fragment and calls it with the
        // clicked view and position.
        relaxingSoundAdapter!!.clickListener = { v, pos -> RelaxingSoundClickAction(this)(v, pos) }
        LinearSnapHelper().attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.rv_relaxing_sounds))

        requireView().findViewById<RecyclerView>(R.id.rv_today_free).adapter = todayFreeAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_today_free).layoutManager =
            LinearLayoutManager(activity).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
        LinearSnapHelper().attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.rv_today_free))
        requireView().findViewById<RecyclerView>(R.id.rv_today_free)
            .addOnItemTouchListener(FreeLessonClickListener(this))

        requireView().findViewById<RecyclerView>(R.id.rv_flowtime_pick).adapter =
            flowtimePickAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_flowtime_pick).layoutManager =
            LinearLayoutManager(activity).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
        LinearSnapHelper().attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.rv_flowtime_pick))
        requireView().findViewById<RecyclerView>(R.id.rv_flowtime_pick)
            .addOnItemTouchListener(LessonClickListener(this))

        requireView().findViewById<RecyclerView>(R.id.rv_popular_lessons).adapter =
            popularLessonsAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_popular_lessons).layoutManager =
            LinearLayoutManager(activity).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
        LinearSnapHelper().attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.rv_popular_lessons))

        // Blur the content behind the floating unguided lesson card
        val rootView = requireActivity().getWindow().getDecorView()
        val rootContentView = rootView.findViewById<View>(android.R.id.content) as ViewGroup
        // The cast requires the host activity to be a BaseActivity, which picks the light or dark
        // overlay colour. Any other host throws ClassCastException.
        requireView().findViewById<BlurView>(R.id.blur_view_unguide).setOverlayColor(
            (activity as BaseActivity).getThemedColor(
                R.color.common_blur_bg_unguided_card_light,
                R.color.common_blur_bg_unguided_card_dark
            )
        )
        val blurController = requireView().findViewById<BlurView>(R.id.blur_view_unguide)
            .setupWith(rootContentView, RenderScriptBlur(requireActivity())) as BlurController
        // 25 is the largest radius that RenderScript's intrinsic blur accepts. Auto update redraws
        // the blur as the content behind it changes.
        blurController.setBlurRadius(25.0f)
        blurController.setBlurAutoUpdate(true)

        requireView().findViewById<RelativeLayout>(R.id.rl_unguide)
            .setOutlineProvider(RoundedOutlineProvider())
        requireView().findViewById<RelativeLayout>(R.id.rl_unguide).clipToOutline =
            true
        requireView().findViewById<RelativeLayout>(R.id.rl_unguide)
            .setOnClickListener(ClickHandler(this, 2))

        requireView().findViewById<ImageView>(R.id.iv_co_work_info)
            .setOnClickListener(ClickDispatcher(this, 0))

        // The view is set before the disposable and the load, so the result has somewhere to go.
        reminderSettingPresenter = ReminderSettingPresenter(Application.instance!!)
        reminderSettingPresenter?.setReminderSettingView(reminderSettingView)
        reminderSettingPresenter?.compositeDisposable = CompositeDisposable()
        reminderSettingPresenter?.loadReminderSetting()

        // A crash flag is consumed once: it is reset, the card is shown, and the closed flag is
        // cleared. The card then keeps appearing on later views until it is closed. For example,
        // crash=true shows the card, and on the next view crash=false with closed=false shows it
        // again. If neither branch applies, the card keeps its layout visibility.
        if (AppPreferences.getInstance().isLastSessionCrash) {
            AppPreferences.getInstance().setLastSessionCrash(false)
            requireView().findViewById<CardView>(R.id.card_crash_tip).visibility = View.VISIBLE
            AppPreferences.getInstance().isCrashCardClosed = false
        } else if (!AppPreferences.getInstance().isCrashCardClosed)
            requireView().findViewById<CardView>(R.id.card_crash_tip).visibility = View.VISIBLE

        requireView().findViewById<CommonTipCardView>(R.id.common_card_crash)
            .addButtonClickListener(OpenContactUsAction(this))
        requireView().findViewById<CommonTipCardView>(R.id.common_card_crash)
            .addCloseClickListener(ClearCrashCardAction)
        requireView().findViewById<CommonTipCardView>(R.id.common_card_crash)
            .addAnimEndListener(HideCrashCardAction(this))

        requireView().findViewById<CommonTipCardView>(R.id.common_card_reply)
            .addButtonClickListener(HelpCenterAction(this))

        // Runs after loadReminderSetting has started, so the reminder callback may see this card's
        // visibility from before or after this call.
        showNewVersionTip()

        requireView().findViewById<Button>(R.id.btn_suggestion)
            .setOnClickListener(ActivityClickListener2(this, 25))

        // The loads start last, after every adapter and layout manager is attached, so their
        // callbacks update lists that are already bound.
        loadUnguideLesson()
        loadRelaxingSounds()
        loadLessonLists()
    }

    /**
     * Uses view?. so it does nothing when the fragment has no view or the survey card is not in
     * the layout.
     */
    fun toggleLessonSurveyCardView(show: Boolean) {
        view?.findViewById<View>(R.id.card_lesson_survey)?.visibility = if (show) View.VISIBLE else View.GONE
    }
}
