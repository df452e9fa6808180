/*
 * Shows the detail page for one recorded meditation session and keeps it current. loadData picks
 * the usage record to show. That is either the id passed in the arguments or, when the page opens
 * straight after meditating, the user's latest record. It then loads that record's meditation
 * record and lesson and fills the lesson card. initDiaryAndTag fills the feeling and diary cards
 * from that same meditation record, so it must run after loadData. onViewCreated adds the session
 * ordinal, the summed minutes, the first-impression tip and the goal presenter, and onResume
 * repeats loadData and initDiaryAndTag.
 */
package app.journey

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import app.adapter.FeelingEditClickListener
import app.adapter.CourseCardClickListener
import app.bootstrap.DateFormatUtils
import com.bumptech.glide.Glide
import app.ui.handlers.ActivityClickListener2
import app.ui.handlers.ClickHandler
import app.ui.handlers.ViewClickDispatcher
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.database.MeditationTagsDao
import cn.allenex.flowtime.database.NewLessonDao
import cn.allenex.flowtime.database.TeacherDao
import cn.allenex.flowtime.database.UsageRecordDao
import cn.allenex.flowtime.database.UserGoalDao
import cn.allenex.flowtime.database.UserMeditationRecordDao
import cn.allenex.flowtime.database.model.MeditationTagsModel
import cn.allenex.flowtime.database.model.UsageRecordModel
import cn.allenex.flowtime.database.model.UserMeditationRecordModel
import cn.allenex.flowtime.mvp.model.FirebaseRemoteConfigShare
import cn.allenex.flowtime.mvp.model.MessageEvent
import cn.allenex.flowtime.mvp.model.UserGoalEntity
import cn.allenex.flowtime.mvp.model.UserGoalPutEntity
import cn.allenex.flowtime.mvp.presenter.UserGoalPresenter
import cn.allenex.flowtime.ui.view.CommonTipCardView
import cn.allenex.flowtimezh.R
import com.airbnb.lottie.LottieAnimationView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.Locale
import org.greenrobot.eventbus.ThreadMode

/**
 * Most state lives in mutable fields that loadData overwrites on every pass. Nothing goes into
 * saved instance state, so all of it is rebuilt from the DAOs each time the view is created or
 * resumed.
 */
class OverviewDetailFragment : Fragment() {
    var meditationRecord: UserMeditationRecordModel? = null
    var meditationRecordDao: UserMeditationRecordDao? = null

    /**
     * Holds the favourite lesson ids of the current user, taken from the goal entity or parsed
     * from its comma-separated string. It stays null until a type 0 lesson is shown and a stored
     * goal exists.
     */
    @JvmField var favoriteLessonIds: MutableList<Int>? = null
    @JvmField var userGoal: UserGoalEntity? = null
    @JvmField var userGoalDao: UserGoalDao? = null
    @JvmField var pendingRefresh = false

    /**
     * Looks up a child of the fragment's root view, and returns null while no view exists, before
     * onCreateView or after the view is destroyed.
     */
    fun findCachedView(id: Int): View? = view?.findViewById(id)

    var fromMeditation = false
    /**
     * onViewCreated parses this as an integer. While it is empty the parse throws, and the
     * total-time share condition keeps its default.
     */
    var recordIdText = ""
    var usageRecords: List<UsageRecordModel>? = null
    var usageRecord: UsageRecordModel? = null
    var usageRecordDao: UsageRecordDao? = null

    var userGoalPresenter: UserGoalPresenter? = null

    /**
     * Holds the resolved usage-record id: -1 before loading, 0 when the arguments lack "recordId",
     * null when there are no arguments, and -2 when latestRecordId finds no records.
     */
    @JvmField var recordId: Int? = -1


    /**
     * Resolves which session to show and fills the lesson card. The usage records are reloaded for
     * the current user first, because latestRecordId reads them when the fragment was opened with
     * isFromMeditation set. Only ids other than null, 0 and -1 are looked up. The chain then stops
     * without error at any missing usage record, meditation record or lesson link, and the card
     * keeps its inflated content.
     */
    @Suppress("UNCHECKED_CAST", "NAME_SHADOWING")
    fun loadData() {

        usageRecordDao = UsageRecordDao(activity)
        usageRecords =
            usageRecordDao?.getByUser(AppPreferences.getInstance().userId)

        meditationRecordDao = UserMeditationRecordDao(activity)

        // Bundle.getInt returns 0 for a missing key, and the safe call yields null when there are
        // no arguments. The id check below rejects both.
        recordId = arguments?.getInt("recordId")
        fromMeditation = arguments?.getBoolean("isFromMeditation", false) ?: false
        // When the page opens right after a session, the newest record replaces whatever id was
        // passed.
        if (fromMeditation) {
            recordId = latestRecordId
        }

        if (recordId != null && recordId != 0 && recordId != -1) {

            usageRecord = usageRecordDao?.getByIdAndUser(
                AppPreferences.getInstance().userId, recordId as Int
            )

            if (usageRecord != null) {
                meditationRecord =
                    meditationRecordDao?.getRecordById(usageRecord!!.meditationRecord)

                if (null != meditationRecord && null != meditationRecord!!.lesson) {
                    val lessonDao = NewLessonDao(requireActivity())
                    val lessonModel = lessonDao.getById(meditationRecord!!.lesson)

                    // Glide loads the cover image asynchronously from the lesson's coverImage path
                    // and shows the default background colour until it arrives.
                    Glide.with(requireActivity())
                        .load("https://static.meditation-app.example/${lessonModel.coverImage}")
                        .placeholder(R.color.colorDefaultBg)
                        .into(requireView().findViewById<ImageView>(R.id.iv_lesson_image))

                    requireView().findViewById<TextView>(R.id.tv_lesson_name).text =
                        lessonModel.name

                    // Lesson types 0, 1 and 2 each lay out the card differently. Any other value
                    // leaves the author, duration and like controls as they were.
                    when (lessonModel.lessonType) {
                        0 -> {

                            // Only the first id of the comma-separated teacherIds is shown, so
                            // "4,9" shows teacher 4. An empty string shows "--".
                            if (lessonModel.teacherIds != "") {
                                val teacherdao = TeacherDao(requireActivity())
                                val teacherIds = lessonModel.teacherIds.split(",")
                                if (teacherIds.isNotEmpty()) {
                                    val teacherModel = teacherdao.getById(teacherIds[0].toInt())
                                    requireView().findViewById<TextView>(R.id.tv_author).text =
                                        teacherModel.name
                                } else {
                                    requireView().findViewById<TextView>(R.id.tv_author).text =
                                        "--"
                                }
                            } else {
                                requireView().findViewById<TextView>(R.id.tv_author).text = "--"
                            }

                            requireView().findViewById<TextView>(R.id.tv_lesson_duration).text =
                                DateFormatUtils.formatMinutes(lessonModel.duration) + "min"

                            // The id is converted to Int because the favourites list holds Int
                            // values and is compared against it below.
                            val lessonId = lessonModel.id.toInt()

                            // Type 0 is the only type that shows the like area. It starts with the
                            // static heart visible and the animation hidden, before the favourite
                            // state is known.
                            requireView().findViewById<RelativeLayout>(R.id.rl_like).visibility =
                                View.VISIBLE
                            requireView().findViewById<ImageView>(R.id.iv_like).visibility =
                                View.VISIBLE
                            requireView().findViewById<LottieAnimationView>(
                                R.id.anim_like
                            ).visibility = View.GONE

                            // userGoalDao is assigned in onViewCreated after its first loadData
                            // call. On that first pass this lookup therefore yields null and the
                            // tint is left untouched; later passes from onResume find the goal.
                            userGoal = userGoalDao?.getByUser(
                                AppPreferences.getInstance().userId
                            )
                            if (userGoal != null) {

                                // When the entity carries no parsed list, the stored string is
                                // split and blanks are dropped, so "3,,7" becomes [3, 7]. A null
                                // string gives an empty list. The result is kept in
                                // favoriteLessonIds and is not written back into the goal.
                                favoriteLessonIds = userGoal!!.favoriteLessons

                                if (favoriteLessonIds == null) {
                                    if (userGoal!!.favoriteLessonsString != null) {
                                        val split = userGoal!!.favoriteLessonsString.split(",")
                                        favoriteLessonIds = split.filter { it != "" }.map { it.toInt() }.toMutableList()
                                    } else {
                                        favoriteLessonIds = mutableListOf()
                                    }
                                }

                                // Membership only switches the tint of the static heart between
                                // the two fixed colours. In both branches the animation stays
                                // hidden.
                                if (favoriteLessonIds!!.contains(lessonId)) {

                                    requireView().findViewById<LottieAnimationView>(
                                        R.id.anim_like
                                    ).visibility = View.GONE
                                    requireView().findViewById<ImageView>(R.id.iv_like).visibility =
                                        View.VISIBLE

                                    requireView().findViewById<ImageView>(R.id.iv_like).imageTintList =
                                        ColorStateList.valueOf(Color.parseColor("#FF6682"))

                                } else {

                                    requireView().findViewById<LottieAnimationView>(
                                        R.id.anim_like
                                    ).visibility = View.GONE
                                    requireView().findViewById<ImageView>(R.id.iv_like).visibility =
                                        View.VISIBLE

                                    requireView().findViewById<ImageView>(R.id.iv_like).imageTintList =
                                        ColorStateList.valueOf(Color.parseColor("#9AA1A9"))
                                }
                            }

                            // The listeners are reattached on every loadData pass and replace the
                            // previous ones, so they always carry the lesson id currently shown.
                            requireView().findViewById<ImageView>(R.id.iv_like)
                                .setOnClickListener(
                                    LessonLikeListener(
                                        this,
                                        lessonId,
                                        1
                                    )
                                )

                            requireView().findViewById<LottieAnimationView>(R.id.anim_like)
                                .setOnClickListener(
                                    UnfavoriteLessonClickListener(
                                        this,
                                        lessonId
                                    )
                                )
                        }
                        // Type 1 hides the like area, the duration and its separator. INVISIBLE
                        // keeps their space, so the remaining text does not shift.
                        1 -> {
                            requireView().findViewById<RelativeLayout>(R.id.rl_like).visibility =
                                View.GONE
                            if (lessonModel.teacherIds != "") {
                                val teacherdao = TeacherDao(requireActivity())
                                val teacherIds = lessonModel.teacherIds.split(",")
                                if (teacherIds.isNotEmpty()) {
                                    val teacherModel = teacherdao.getById(teacherIds[0].toInt())
                                    requireView().findViewById<TextView>(R.id.tv_author).text =
                                        teacherModel.name
                                } else {
                                    requireView().findViewById<TextView>(R.id.tv_author).text =
                                        "--"
                                }
                            } else {
                                requireView().findViewById<TextView>(R.id.tv_author).text = "--"
                            }
                            requireView().findViewById<TextView>(R.id.tv_lesson_duration).visibility =
                                View.INVISIBLE
                            requireView().findViewById<TextView>(R.id.tv_point).visibility =
                                View.INVISIBLE
                        }
                        // Type 2 puts the lesson location in the author field instead of a teacher
                        // name.
                        2 -> {
                            requireView().findViewById<RelativeLayout>(R.id.rl_like).visibility =
                                View.GONE
                            requireView().findViewById<TextView>(R.id.tv_author).text =
                                lessonModel.location

                            requireView().findViewById<TextView>(R.id.tv_lesson_duration).visibility =
                                View.INVISIBLE
                            requireView().findViewById<TextView>(R.id.tv_point).visibility =
                                View.INVISIBLE
                        }
                    }
                    // The course card listener is bound for every lesson type, with the whole
                    // lesson model and code 3.
                    requireView().findViewById<CardView>(R.id.card_course)
                        .setOnClickListener(
                            CourseCardClickListener(
                                this,
                                lessonModel,
                                3
                            )
                        )
                }
            }
        }
    }

    /**
     * Element 0 is taken as the newest record, which matches the reversal in onViewCreated that
     * treats the list as newest first. -2 stands for no records, whether the list is null or
     * empty.
     */
    val latestRecordId: Int
        get() = if (usageRecords != null) if (usageRecords!!.size > 0) {
            usageRecords!![0].id
        } else {
            -2
        } else {
            -2
        }


    /**
     * Fills the feeling and diary cards from meditationRecord, so it does nothing until loadData
     * has found one. A non-zero tag shows the chosen feeling and hides the edit prompt. A null or
     * zero tag shows the prompt, wired to FeelingEditClickListener. A non-empty diary shows its
     * text left-aligned; otherwise the edit prompt is shown and the text view is hidden.
     */
    @Suppress("UNCHECKED_CAST")
    fun initDiaryAndTag() {
        if (meditationRecord != null) {
            requireView().findViewById<CardView>(R.id.card_feeling).setOnClickListener(
                ViewClickDispatcher(this, 5)
            )
            if (meditationRecord?.meditationTags != null && meditationRecord?.meditationTags != 0) {

                requireView().findViewById<TextView>(R.id.tv_feeling_pre).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.iv_feeling_info).visibility = View.VISIBLE

                requireView().findViewById<RelativeLayout>(R.id.rl_feeling_edit).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_feeling_updated).visibility =
                    View.VISIBLE

                // Falls back to 0 and prints the stack trace if reading the tag throws.
                val tagNumber: Int = try {
                    meditationRecord!!.meditationTags!!
                } catch (e: Exception) {
                    e.printStackTrace()
                    0
                }

                if (tagNumber == 0) {
                    requireView().findViewById<CardView>(R.id.card_feeling).visibility = View.GONE
                } else {
                    requireView().findViewById<CardView>(R.id.card_feeling).visibility =
                        View.VISIBLE

                    // Tags are stored 1-based while tagEmotions is indexed from 0, so tag 3 reads
                    // tagEmotions[2]. The name gets a trailing space before the emotion text shown
                    // beside it.
                    val meditationTag =
                        MeditationTagsDao(Application.getInstance()).getById(tagNumber)
                    requireView().findViewById<TextView>(R.id.tv_feeling_name).text =
                        meditationTag.name + " "
                    requireView().findViewById<TextView>(R.id.tv_feeling_name_emotion).text =
                        MeditationTagsModel.tagEmotions[tagNumber - 1].toString()

                }
            } else {

                requireView().findViewById<TextView>(R.id.tv_feeling_pre).visibility = View.GONE

                requireView().findViewById<ImageView>(R.id.iv_feeling_info).visibility = View.GONE

                requireView().findViewById<RelativeLayout>(R.id.rl_feeling_edit).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_feeling_updated).visibility =
                    View.GONE

                requireView().findViewById<RelativeLayout>(R.id.rl_feeling_edit)
                    .setOnClickListener(
                        FeelingEditClickListener(
                            this,
                            meditationRecord,
                            2
                        )
                    )
            }
            // Once a meditation record exists, the diary card is always shown and clickable,
            // whatever the diary holds.
            requireView().findViewById<CardView>(R.id.card_dairy).visibility = View.VISIBLE
            requireView().findViewById<CardView>(R.id.card_dairy).setOnClickListener(
                ClickHandler(this, 6)
            )
            if (meditationRecord?.diary != null && meditationRecord?.diary != "") {
                requireView().findViewById<TextView>(R.id.tv_dairy).text =
                    meditationRecord?.diary.toString()
                requireView().findViewById<TextView>(R.id.tv_dairy).gravity = Gravity.LEFT

                requireView().findViewById<ImageView>(R.id.iv_dairy_info).visibility =
                    View.VISIBLE

                requireView().findViewById<RelativeLayout>(R.id.rl_diary_edit).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.tv_dairy).visibility = View.VISIBLE
            } else {
                // The placeholder is set and centred, yet the text view is hidden with GONE in
                // this branch, so the edit prompt is the visible content.
                requireView().findViewById<TextView>(R.id.tv_dairy).text =
                    getString(R.string.diary_no_record)
                requireView().findViewById<TextView>(R.id.tv_dairy).gravity = Gravity.CENTER

                requireView().findViewById<ImageView>(R.id.iv_dairy_info).visibility =
                    View.INVISIBLE

                requireView().findViewById<RelativeLayout>(R.id.rl_diary_edit).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_dairy).visibility = View.GONE
            }
        }
    }


    /**
     * Sends the goal's meditation goal, coherence goal, category preference and favourite list to
     * the presenter under the goal id. A null goal returns at once, and the safe call skips the
     * request until onViewCreated has created the presenter.
     */
    fun updateUserGoal(userGoal: UserGoalEntity?) {
        if (userGoal == null) {
            return
        }
        val userGoalPutEntity = UserGoalPutEntity(
            userGoal.meditationGoal,
            userGoal.coherenceGoal,
            userGoal.categoryPreference,
            userGoal.favoriteLessons
        )
        userGoalPresenter?.updateUserGoal(userGoal.id, userGoalPutEntity)

    }

    /**
     * Registration is checked first because the view can be created again while the fragment
     * instance and its EventBus registration survive. The matching unregister is in onDestroy.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        return inflater.inflate(R.layout.fragment_overview_detail, container, false)
    }

    /**
     * Releases the presenter's subscriptions and the EventBus registration made in onCreateView.
     */
    override fun onDestroy() {
        if (userGoalPresenter != null) {
            userGoalPresenter!!.disposeAll()
        }
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Events arrive on the main thread. For message code 5 the id is refreshed from usageRecords
     * as they stood at the last loadData, and the next loadData recomputes it when the page was
     * opened from meditation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        if (event.messageCode == 5) {
            if (fromMeditation) {
                recordId = latestRecordId
            }
        }
    }

    /**
     * Rebuilds the lesson, feeling and diary views on every resume, so edits made on other screens
     * appear. On first display this repeats the work onViewCreated has just done.
     */
    override fun onResume() {
        super.onResume()
        loadData()
        initDiaryAndTag()
        FirebaseAnalytics.getInstance(requireActivity())
            .setCurrentScreen(requireActivity(), "Overview界面", null)
    }

    /**
     * Runs once per view creation. It loads the session, works out its ordinal and the summed
     * minutes, and reads the share conditions. It then fills the feeling and diary cards, shows or
     * hides the first-impression tip and finally creates the goal presenter.
     */
    @SuppressLint("SetTextI18n")
    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        loadData()

        userGoalDao = UserGoalDao(Application.getInstance())
        userGoalDao!!.getByUser(AppPreferences.getInstance().userId)

        requireView().findViewById<CardView>(R.id.card_meditation_time)
            .setOnClickListener(
                ClickDispatcher(this, 2)
            )

        // The ordinal and minutes need both the list and a matched record; without them these
        // fields keep their layout text.
        if (usageRecords != null && usageRecord != null) {
            var todayTotal = 0f
            var recordNumToday = 0
            // oldest record first, so the index gives the ordinal of this session
            val usageRecordsIndexedList = usageRecords!!.asReversed()
            // Minutes are summed over every record in the list, each as end minus start in
            // milliseconds converted to minutes, so 90000 ms adds 1.5. The index where the shown
            // record matches becomes its zero-based ordinal. For records [c, b, a] stored newest
            // first, the reversed list is [a, b, c], and showing b gives index 1, displayed as
            // 2nd.
            for (i in usageRecordsIndexedList.indices) {
                todayTotal += ((DateFormatUtils.toMillis(
                    usageRecordsIndexedList[i]?.endTime
                ) - DateFormatUtils.toMillis(usageRecordsIndexedList[i]?.startTime)) / 1000 / 60f)
                if (usageRecordsIndexedList[i].id == usageRecord!!.id) {
                    recordNumToday = i
                }
            }

            // Chinese locales get a fixed pattern around the number with no suffix logic.
            if (Locale.getDefault().language == "zh") {
                requireView().findViewById<TextView>(R.id.tv_experience_time).text =
                    "第${recordNumToday + 1}次"
            } else {
                // The English suffix comes from the last digit, with 11, 12 and 13 taking "th". So
                // 1 gives "1st", 12 gives "12th" and 22 gives "22nd".
                requireView().findViewById<TextView>(R.id.tv_experience_time).text =
                    (recordNumToday + 1).toString() + when ((recordNumToday + 1) % 10) {
                        1 -> {
                            if ((recordNumToday + 1) == 11) "th" else "st"
                        }
                        2 -> {
                            if ((recordNumToday + 1) == 12) "th" else "nd"
                        }
                        3 -> {
                            if ((recordNumToday + 1) == 13) "th" else "rd"
                        }
                        else -> "th"
                    }
            }

            // The float total is truncated, so 25.9 minutes shows as 25.
            requireView().findViewById<TextView>(R.id.tv_experience_total_min).text =
                "${todayTotal.toInt()} ${resources.getString(R.string.fragment_statistics_data_minutes)}"

            // Ids -2 and -3 replace the computed values with fixed texts. -2 is also what
            // latestRecordId returns when there are no records.
            if (recordId != null && recordId == -2) {
                requireView().findViewById<TextView>(R.id.tv_experience_time).text = "2nd"
                requireView().findViewById<TextView>(R.id.tv_experience_total_min).text =
                    "20 ${resources.getString(R.string.fragment_statistics_data_minutes)}"

            } else if (recordId != null && recordId == -3) {
                requireView().findViewById<TextView>(R.id.tv_experience_time).text = "1st"
                requireView().findViewById<TextView>(R.id.tv_experience_total_min).text =
                    "10 ${resources.getString(R.string.fragment_statistics_data_minutes)}"

            }
            requireView().findViewById<CardView>(R.id.card_statistics).setOnClickListener(
                ActivityClickListener2(this, 26)
            )
        }

        if (usageRecord != null) {
            requireView().findViewById<TextView>(R.id.tv_meditation_time).text =
                DateFormatUtils.formatDuration(usageRecord!!.meditationTime)

        }

        // The share conditions are stored in preferences as JSON and parsed with Gson into
        // FirebaseRemoteConfigShare on every view creation.
        val shareCondition = AppPreferences.getInstance().shareCondition
        val gson = Gson()
        val share = gson.fromJson(shareCondition, FirebaseRemoteConfigShare::class.java)
        val min_meditation_time = share.course_page_share_conditions.min_meditation_time

        var min_meditation_total_time = "0"
        // The total-time condition is taken only when recordIdText parses as an integer. Any
        // exception keeps "0".
        try {
            recordIdText.toInt()
            min_meditation_total_time = share.course_page_share_conditions.min_meditation_total_time
        } catch (e: Exception) {
        }

        initDiaryAndTag()

        // The tip stays until the preference marks it closed. Its close action and survey button
        // are attached every time it is shown.
        val isFirstImpressionClose = AppPreferences.getInstance().isFirstImpressionClose
        if (!isFirstImpressionClose) {
            requireView().findViewById<CardView>(R.id.card_first_impression_tip).visibility =
                View.VISIBLE
                requireView().findViewById<CommonTipCardView>(R.id.common_card_first_impression)
                .addCloseClickListener(FirstImpressionCloseAction())
                requireView().findViewById<CommonTipCardView>(R.id.common_card_first_impression)
                .addButtonClickListener(SurveyOpenAction(this))
        } else {
            requireView().findViewById<CardView>(R.id.card_first_impression_tip).visibility =
                View.GONE
        }
        // The presenter is created after the view is set up, and its disposable container is
        // initialised before the view callback is attached. updateUserGoal sends nothing until
        // this has run.
        val userGoalCallback = UserGoalCallback(this)
        userGoalPresenter = UserGoalPresenter(Application.getInstance())
        userGoalPresenter!!.initCompositeDisposable()
        userGoalPresenter?.setView(userGoalCallback)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
