/*
 * Shows the journal page for one recorded session: start and end time, duration, the lesson card,
 * the feeling and diary entries, several tip cards and the sensor report. The arguments give the
 * record id and the device type. loadArguments reads the usage record and its stored report from
 * the local DAOs. refreshRecordView then fills the session and lesson parts, and bindReport picks
 * the headband path or the other-device path to fill the metric cards. Without a stored report,
 * HardwareReportPresenter is asked for it by session id and answers through ReportLoadCallback.
 * All of this shares the mutable fields, so loadArguments must run first, and the presenters must
 * exist before bindReport.
 */
package app.journey

import util.AppUtils
import utils.AppInfoUtils
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import analytics.Analytics
import app.bootstrap.Bands
import app.bootstrap.DateFormatUtils
import app.ui.handlers.BaseActivity

import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.database.ACSessionDao
import cn.allenex.flowtime.database.HardwareDeviceDao
import cn.allenex.flowtime.database.MeditationTagsDao
import cn.allenex.flowtime.database.NewLessonDao
import cn.allenex.flowtime.database.TeacherDao
import cn.allenex.flowtime.database.UsageRecordDao
import cn.allenex.flowtime.database.UserGoalDao
import cn.allenex.flowtime.database.UserMeditationRecordDao
import cn.allenex.flowtime.database.model.MeditationTagsModel
import cn.allenex.flowtime.database.model.UsageRecordModel
import cn.allenex.flowtime.mvp.model.FirebaseRemoteConfigRate
import cn.allenex.flowtime.mvp.model.MessageEvent
import cn.allenex.flowtime.mvp.model.UserGoalEntity
import cn.allenex.flowtime.mvp.model.UserGoalPutEntity
import cn.allenex.flowtime.mvp.model.meditation.HardwareReportEntity
import cn.allenex.flowtime.mvp.presenter.HardwareReportPresenter
import cn.allenex.flowtime.mvp.presenter.UserGoalPresenter
import cn.allenex.flowtime.ui.view.CommonTipCardView
import cn.allenex.flowtime.ui.view.CommonValueCard
import cn.allenex.flowtime.ui.view.GuideTipView
import cn.allenex.flowtime.ui.view.LoadingDialog
import cn.allenex.flowtimezh.R
import cn.allenex.uicomponentsdk.report.CommonReportCurveCard
import cn.allenex.uicomponentsdk.report.ReportJournalCoherenceLineView
import cn.allenex.uicomponentsdk.widget.GradientSweepBar

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson

import eightbitlab.com.blurview.BlurView
import eightbitlab.com.blurview.RenderScriptBlur

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import kotlin.math.roundToInt

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class JournalFragment : Fragment() {
    /**
     * Stored report of the current record. It stays null until loadArguments finds one; bindReport
     * then requests it through the presenter instead.
     */
    var reportEntity: HardwareReportEntity? = null
    var usageRecord: UsageRecordModel? = null
    var meditationRecordDao: UserMeditationRecordDao? = null
    var reportPresenter: HardwareReportPresenter? = null
    var usageRecordDao: UsageRecordDao? = null
    var loadingDialog: LoadingDialog? = null
    var rootView: View? = null
    /**
     * Starts at -1, which loadArguments treats as no record, the same as 0 or null. The value -2
     * marks the sample record and still loads.
     */
    @JvmField var recordId: Int? = -1
    var meditationTimeText: String? = null
    @JvmField var goalEntity: UserGoalEntity? = null
    /**
     * Tag id of the record's feeling. refreshRecordView sets it only when the record has a
     * non-zero tag.
     */
    var meditationTagId = 0
    /**
     * Lesson ids that the goal entity holds as favourites, read in refreshRecordView. Whether the
     * shown lesson is in this list decides the tint of the like icon.
     */
    @JvmField var favoriteLessonIds: List<Int>? = mutableListOf()
    /**
     * Built when the fragment is constructed, so Application.instance must already be set at that
     * point.
     */
    val lessonDao: NewLessonDao = NewLessonDao(Application.instance!!)
    @JvmField var goalDao: UserGoalDao? = null
    var goalPresenter: UserGoalPresenter? = null
    /**
     * Set from the arguments, then overwritten by loadDeviceType when the session's device row can
     * be found. Null and Headband both take the EEG report path in bindReport.
     */
    @JvmField var deviceType: String? = null
    @JvmField var pending = false
    /**
     * Looks the id up in the current fragment view and returns null when there is no view, unlike
     * requireView, which throws.
     */
    fun findCachedViewById(id: Int): View? = view?.findViewById(id)
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The guard matters because onCreateView can run again for the same fragment instance,
        // while onDestroy, which unregisters, runs only once.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        rootView = inflater!!.inflate(R.layout.fragment_journal, container, false)

        return rootView
    }

    override fun onDestroy() {
        // Disposing both presenters stops pending requests from calling back into a fragment that
        // is being destroyed.
        goalPresenter?.disposeAll()
        reportPresenter?.dispose()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Only message code 11 is handled. It redraws the session part from the fields already
        // loaded, without reading the arguments again.
        if (event.messageCode == 11) {
            refreshRecordView()
        }
    }


    override fun onResume() {
        super.onResume()
        // Arguments and DAO rows are read again on every resume, so edits made on other screens
        // show on return. This is also the first refreshRecordView call, since onViewCreated makes
        // none.
        loadArguments()
        refreshRecordView()
        // Reports this screen name to Firebase Analytics on each resume.
        FirebaseAnalytics.getInstance(requireActivity())
            .setCurrentScreen(requireActivity(), "Journal界面", null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        goalDao = UserGoalDao(Application.instance!!)
        goalDao?.getByUser(AppPreferences.getInstance().userId)
        // Must come before the rate check and bindReport below, which read usageRecord,
        // reportEntity, usageRecordDao and deviceType as set here.
        loadArguments()

        // Each card gets a listener that holds this fragment and an index. The same listener class
        // serves several cards, told apart by the index.
        requireView().findViewById<CommonValueCard>(R.id.card_value_coherence).setOnClickListener(
            ReportOverviewShortcutClickListener(
                this,
                0
            )
        )
        requireView().findViewById<CommonValueCard>(R.id.card_value_meditation).setOnClickListener(
            HrvReportShortcutClickListener(this, 0)
        )

        requireView().findViewById<CardView>(R.id.card_coherence).setOnClickListener(
            ReportShortcutClickListener(this, 0)
        )

        requireView().findViewById<CardView>(R.id.card_overview).setOnClickListener(
            ReportOverviewShortcutClickListener(
                this,
                1
            )
        )
        requireView().findViewById<CardView>(R.id.card_brainwave_rhythms).setOnClickListener(
            PressureBrainwaveClickListener(
                this,
                1
            )
        )

        requireView().findViewById<CommonValueCard>(R.id.card_value_hr).setOnClickListener(
            RrHrShortcutClickListener(this, 1)
        )
        requireView().findViewById<CommonValueCard>(R.id.card_value_hrv).setOnClickListener(
            HrvReportShortcutClickListener(this, 1)
        )
        requireView().findViewById<CommonValueCard>(R.id.card_value_relaxation)
            .setOnClickListener(
                ReportShortcutClickListener(
                    this,
                    1
                )
            )
        requireView().findViewById<CommonValueCard>(R.id.card_value_attention).setOnClickListener(
            ReportOverviewShortcutClickListener(
                this,
                2
            )
        )
        requireView().findViewById<CardView>(R.id.card_pressure_new).setOnClickListener(
            PressureBrainwaveClickListener(
                this,
                2
            )
        )
        requireView().findViewById<CommonValueCard>(R.id.card_value_stress).setOnClickListener(
            PressureBrainwaveClickListener(this, 0)
        )
        requireView().findViewById<CommonValueCard>(R.id.card_value_rr).setOnClickListener(
            RrHrShortcutClickListener(this, 0)
        )
        // The first-impression tip shows only in app mode 1, and only until its close action
        // stores the flag. Every other case hides it.
        if (AppUtils.getAppMode() == 1) {
            val preferences = AppPreferences.getInstance()
            // Reads lock the preferences singleton, the same monitor DismissVersionTip holds while
            // writing. A read through this code therefore never interleaves with that write.
            val isFirstImpressionClose = synchronized(preferences) {
                preferences.sharedPreferences.getBoolean("isFirstImpressionClose", false)
            }
            if (!isFirstImpressionClose) {
                requireView().findViewById<CardView>(R.id.card_first_impression_tip)
                    .visibility = View.VISIBLE
                requireView().findViewById<CommonTipCardView>(R.id.common_card_first_impression)
                    .addCloseClickListener(ClearFirstImpressionAction)
                requireView().findViewById<CommonTipCardView>(R.id.common_card_first_impression)
                    .addButtonClickListener(OpenSurveyAction(this))
            } else {
                requireView().findViewById<CardView>(R.id.card_first_impression_tip)
                    .visibility = View.GONE
            }
        } else {
            requireView().findViewById<CardView>(R.id.card_first_impression_tip)
                .visibility = View.GONE
        }
        // The lesson-like guide keeps its layout visibility unless its flag was stored as false. A
        // missing key counts as true.
        val tipPreferences = AppPreferences.getInstance()
        val isTipLessonLike = synchronized(tipPreferences) {
            tipPreferences.sharedPreferences.getBoolean("isTipLessonLike", true)
        }
        if (!isTipLessonLike) {
            requireView().findViewById<GuideTipView>(R.id.tip_lesson_like).visibility = View.GONE
        }

        // -2 marks the sample record
        if (recordId == -2) {
            requireView().findViewById<CardView>(R.id.card_sample_tip).visibility = View.VISIBLE
        } else {
            requireView().findViewById<CardView>(R.id.card_sample_tip).visibility = View.GONE
        }

        // A record counts as recent only when it is the first entry returned for the user.
        // usageRecordDao is null when loadArguments returned early, which leaves recentRecords
        // null and the record not recent.
        var isRecentMeditation = true
        val recentRecords = usageRecordDao?.getByUser(AppPreferences.getInstance().userId)
        if (recentRecords.isNullOrEmpty() || recentRecords[0].id != recordId) {
            isRecentMeditation = false
        }

        // The rate tip is only offered for the latest session that meets the remote thresholds
        var canShowRate = false
        if (isRecentMeditation) {
            canShowRate = true
            // Cushion sessions skip the thresholds, so a recent cushion session is always
            // eligible. Other devices must beat every threshold in the stored config, which falls
            // back to the inline JSON when the key is absent.
            if (deviceType != "Cushion") {
                val ratePreferences = AppPreferences.getInstance()
                val rateCondition = synchronized(ratePreferences) {
                    ratePreferences.sharedPreferences.getString(
                        "rate_condition",
                        "{\"min_meditation_time\":8,\"min_data_valid_ratio\":0.8,\"min_r&a_value_1\":75,\"min_r&a_value_2\":60}"
                    )
                }
                val rateObject = Gson().fromJson(rateCondition, FirebaseRemoteConfigRate::class.java)
                // Reset here so that a missing record or report leaves the tip hidden.
                canShowRate = false
                if (usageRecord != null && reportEntity != null && reportEntity!!.data != null) {
                    // The session's minutes, as refreshRecordView shows them. A non-numeric text is
                    // caught here and counts as not meeting the time threshold.
                    val meditationTime = try {
                        DateFormatUtils.formatMinutes(usageRecord!!.meditationTime).toInt() > rateObject.min_meditation_time
                    } catch (e: Exception) {
                        false
                    }
                    // Both comparisons are strict. With the default config, attention 80 and
                    // relaxation 65 pass, while attention of exactly 75 fails.
                    val attentionAndRelaxation =
                        reportEntity!!.data!!.affective.attention.attentionAvg > rateObject.min_r_a_value_1 &&
                                reportEntity!!.data!!.affective.relaxation.relaxationAvg > rateObject.min_r_a_value_2
                    // This is the share of attention samples above zero. With the default config,
                    // 9 positive out of 10 gives 0.9 and passes; 8 of 10 gives 0.8 and fails the
                    // strict comparison.
                    val validDataRatio =
                        (reportEntity!!.data!!.affective.attention.attentionRec.count { it.toDouble() > 0.0 } * 1.0 / reportEntity!!.data!!.affective.attention.attentionRec.size) > rateObject.min_data_valid_ratio
                    canShowRate = attentionAndRelaxation && validDataRatio && meditationTime
                }
            }
        }

        // The tip also stays hidden once the app has been rated. Its actions are attached only
        // when it is shown.
        if (!isRecentMeditation || !canShowRate || AppPreferences.getInstance().isAppRated) {
            requireView().findViewById<CardView>(R.id.card_five_star_tip).visibility = View.GONE
        } else {
            requireView().findViewById<CardView>(R.id.card_five_star_tip).visibility = View.VISIBLE
            requireView().findViewById<CommonTipCardView>(R.id.common_card_five_star)
                .addButtonClickListener(RateAppAction(this))
            requireView().findViewById<CommonTipCardView>(R.id.common_card_five_star)
                .addCloseClickListener(HideFiveStarTipAction(this))
        }

        // Presenters are created after the listeners and before bindReport, because bindReport may
        // call reportPresenter.loadReport when no report is stored. Each presenter gets its
        // disposables before its view callback is attached.
        val callback = LessonLikeCallback(this)
        goalPresenter = UserGoalPresenter(Application.instance!!).apply {
            initCompositeDisposable()
            this.view = callback
        }
        val reportCallback = ReportLoadCallback(this)
        reportPresenter = HardwareReportPresenter(Application.instance!!).apply {
            initDisposable()
            this.view = reportCallback
        }
        bindReport()
    }

    /**
     * Resolves the device in two steps, session row then device row. A miss at any step returns
     * early and keeps the deviceType taken from the arguments.
     */
    fun loadDeviceType(reportEntity: HardwareReportEntity?) {
        val entity = reportEntity ?: return
        val accession = ACSessionDao(Application.instance!!).findBySessionId(entity.sessionId)
        accession ?: return
        val device = HardwareDeviceDao(Application.instance!!).hardwareDeviceDao.queryForEq("id", accession.device).firstOrNull()
        device ?: return
        deviceType = device.type
    }

    fun loadArguments() {
        // Bundle.getInt returns 0 for a missing key, so an absent recordId argument reads as 0 and
        // stops here, as does the -1 default.
        recordId = arguments?.getInt("recordId")
        deviceType = arguments?.getString("deviceType")
        if (recordId == null || recordId == 0 || recordId == -1) {
            return
        }
        // The DAOs are created only for a usable record id. For other ids they stay null, and
        // later lookups through them give null.
        meditationRecordDao = UserMeditationRecordDao(Application.instance!!)
        usageRecordDao = UsageRecordDao(Application.instance!!)
        usageRecord =
            usageRecordDao?.getByIdAndUser(AppPreferences.getInstance().userId, recordId!!)
        reportEntity =
            usageRecordDao?.getReportByIdAndUser(AppPreferences.getInstance().userId, recordId!!)
        // Expects the DAO to have found the record. A record without a session id is treated as
        // having no sensor report, so all sensor cards are hidden. The else branch shows only the
        // coherence and heart-rate parts; the EEG, pressure and attention cards are left to
        // bindReport.
        if (usageRecord!!.sessionId == null) {
            requireView().findViewById<CardView>(R.id.card_coherence).visibility = View.GONE
            requireView().findViewById<CardView>(R.id.card_brainwave_rhythms).visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_hr_hrv).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_attention_relaxation).visibility =
                View.GONE
            requireView().findViewById<CardView>(R.id.card_pressure_new).visibility = View.GONE
            requireView().findViewById<CommonValueCard>(R.id.card_value_coherence).visibility =
                View.GONE
        } else {
            requireView().findViewById<CardView>(R.id.card_coherence).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_hr_hrv).visibility = View.VISIBLE
            requireView().findViewById<CommonValueCard>(R.id.card_value_coherence).visibility =
                View.VISIBLE
        }
        // Runs after the report is read, so a device found through the report's session overrides
        // the argument.
        loadDeviceType(reportEntity)
    }

    fun refreshRecordView() {
        // Nothing is drawn until loadArguments has found a record.
        val record = usageRecord ?: return
        // The T separator becomes a space and a trailing Z is dropped, so parseTime receives a
        // plain date-time text.
        val originalStartTime = record.startTime.replace("T", " ").replace("Z", "")
        val meditationRecord = meditationRecordDao?.getRecordById(record.meditationRecord)
        // If the linked meditation record passes isNewVersion, the local start time is used.
        // Otherwise, or when there is no such record, the stripped start time is used.
        val displayStartTime = if (meditationRecord != null &&
            DateFormatUtils.isNewVersion(meditationRecord.appVersion)
        ) {
            DateFormatUtils.formatTime(
                DateFormatUtils.parseTime(usageRecord!!.localStartTime),
                "HH:mm a"
            )
        } else {
            DateFormatUtils.formatTime(
                DateFormatUtils.parseTime(originalStartTime),
                "HH:mm a"
            )
        }
        val displayEndTime = if (meditationRecord != null &&
            DateFormatUtils.isNewVersion(meditationRecord.appVersion)
        ) {
            DateFormatUtils.formatDate(
                usageRecord!!.endTime.replace("T", " ").replace("Z", ""), "HH:mm a"
            )
        } else {
            DateFormatUtils.formatDate(
                usageRecord!!.endTime.replace("T", " ").replace("Z", ""), "HH:mm a"
            )
        }
        requireView().findViewById<TextView>(R.id.tv_start_time).text = displayStartTime

        // Kept in a field as well as shown in the duration text and the meditation value card.
        meditationTimeText = DateFormatUtils.formatMinutes(usageRecord!!.meditationTime)
        requireView().findViewById<TextView>(R.id.tv_total_duration).text =
            "$meditationTimeText min"
        requireView().findViewById<cn.allenex.flowtime.ui.view.CommonValueCard>(R.id.card_value_meditation)
            .setValue(
                meditationTimeText.toString()
            )
        requireView().findViewById<TextView>(R.id.tv_time).text =
            "$displayStartTime-${displayEndTime}"

        // The lesson card, feeling and diary parts are filled only when both the meditation record
        // and its lesson exist. Otherwise they keep their previous contents.
        if (meditationRecord != null) {
            val lesson = lessonDao.getById(meditationRecord.lesson)
            if (lesson != null) {
                // The blur samples the activity's content root, which sits behind this card, and
                // auto-updates so the blurred area follows changes in that content.
                val root = requireActivity().window.decorView
                val windowBackground = root.findViewById<View>(android.R.id.content) as ViewGroup
                requireView().findViewById<eightbitlab.com.blurview.BlurView>(R.id.blur_view_lesson)
                    .setOverlayColor(Color.parseColor("#4D000000"))
                requireView().findViewById<BlurView>(R.id.blur_view_lesson)
                    .setupWith(windowBackground, RenderScriptBlur(activity))
                    .setBlurRadius(25f)
                    .setBlurAutoUpdate(true)
                // Clipping to the outline from RoundRectOutlineProvider keeps the cover image and
                // the blur inside the card's shape.
                requireView().findViewById<androidx.cardview.widget.CardView>(R.id.card_lesson_new)
                    .outlineProvider =
                    RoundRectOutlineProvider()
                requireView().findViewById<androidx.cardview.widget.CardView>(R.id.card_lesson_new)
                    .clipToOutline = true
                // The same cover is loaded into both the foreground image and the blurred
                // background image.
                Glide.with(requireActivity())
                    .load("https://media.example/${lesson.coverImage}")
                    .placeholder(R.color.colorDefaultBg)
                    .into(requireView().findViewById<ImageView>(R.id.iv_lesson_cover))
                Glide.with(requireActivity())
                    .load("https://media.example/${lesson.coverImage}")
                    .placeholder(R.color.colorDefaultBg)
                    .into(requireView().findViewById<ImageView>(R.id.iv_lesson_cover_bg))
                requireView().findViewById<TextView>(R.id.tv_lesson_name).text = lesson.name
                // Types 1 and 2 hide the like control, the duration and the dot; only type 0 gets
                // a teacher line, a duration and the like button. Any other type leaves these
                // views as they were.
                when (lesson.lessonType) {
                    1 -> {
                        requireView().findViewById<TextView>(R.id.tv_author)
                            .setText(getString(R.string.lesson_unguided_timer))
                        requireView().findViewById<RelativeLayout>(R.id.rl_like).visibility =
                            View.GONE
                        requireView().findViewById<TextView>(R.id.tv_lesson_duration).visibility =
                            View.INVISIBLE
                        requireView().findViewById<TextView>(R.id.tv_point).visibility =
                            View.INVISIBLE
                    }
                    2 -> {
                        requireView().findViewById<TextView>(R.id.tv_author)
                            .setText(getString(R.string.lesson_from) + " " + lesson.name)
                        requireView().findViewById<RelativeLayout>(R.id.rl_like).visibility =
                            View.GONE
                        requireView().findViewById<TextView>(R.id.tv_lesson_duration).visibility =
                            View.INVISIBLE
                        requireView().findViewById<TextView>(R.id.tv_point).visibility =
                            View.INVISIBLE
                    }
                    0 -> {
                        // Only the first listed teacher is shown: for teacherIds of "12,7" the
                        // line uses teacher 12.
                        if (lesson.teacherIds != "") {
                            val ids = lesson.teacherIds.split(",")
                            val teacherDao = TeacherDao(requireActivity())
                            if (ids.isNotEmpty()) {
                                val teacher = teacherDao.getById(ids[0].toInt())
                                requireView().findViewById<TextView>(R.id.tv_author)
                                    .setText(getString(R.string.lesson_guided_by) + " " + teacher.name)
                            } else {
                                requireView().findViewById<TextView>(R.id.tv_author)
                                    .setText(getString(R.string.lesson_guided_by) + "--")
                            }
                        } else {
                            requireView().findViewById<TextView>(R.id.tv_author)
                                .setText(getString(R.string.lesson_guided_by) + "--")
                        }
                        requireView().findViewById<TextView>(R.id.tv_lesson_duration).text =
                            DateFormatUtils.formatDuration(lesson.duration) + getString(R.string.min)
                        val lessonId = lesson.id.toInt()
                        requireView().findViewById<RelativeLayout>(R.id.rl_like).visibility =
                            View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.iv_like).visibility =
                            View.VISIBLE
                        requireView().findViewById<LottieAnimationView>(R.id.anim_like).visibility =
                            View.GONE
                        // The goal is read again on each refresh, so a like changed on another
                        // screen is reflected.
                        goalEntity = goalDao?.getByUser(AppPreferences.getInstance().userId)
                        goalEntity?.let {
                            favoriteLessonIds = it.favoriteLessons
                            // If neither form is present the list becomes empty, so nothing is
                            // tinted as liked. For a string like "3,,8" the empty piece is
                            // dropped, giving [3, 8].
                            if (favoriteLessonIds == null) {
                                // Older goals keep favourites as a comma separated string
                                favoriteLessonIds =
                                    it.favoriteLessonsString?.split(",")?.toList()?.filter { it != "" }
                                        ?.map { it.toInt() }
                                        ?.toMutableList()
                                        ?: mutableListOf()
                            }
                            // Both branches show the static icon and hide the animation. Only the
                            // tint differs between liked and not liked.
                            if (favoriteLessonIds!!.contains(lessonId)) {
                                requireView().findViewById<LottieAnimationView>(R.id.anim_like).visibility =
                                    View.GONE
                                requireView().findViewById<ImageView>(R.id.iv_like).visibility =
                                    View.VISIBLE
                                requireView().findViewById<ImageView>(R.id.iv_like).imageTintList =
                                    ColorStateList.valueOf(Color.parseColor("#FF6682"))
                            } else {
                                requireView().findViewById<LottieAnimationView>(R.id.anim_like).visibility =
                                    View.GONE
                                requireView().findViewById<ImageView>(R.id.iv_like).visibility =
                                    View.VISIBLE
                                requireView().findViewById<ImageView>(R.id.iv_like).imageTintList =
                                    ColorStateList.valueOf(Color.parseColor("#ffffff"))
                            }
                        }
                        // These listeners are attached even when there is no goal entity, using
                        // the lesson id computed above.
                        requireView().findViewById<ImageView>(R.id.iv_like)
                            .setOnClickListener(LessonLikeToggleListener(this, lessonId))
                        requireView().findViewById<LottieAnimationView>(R.id.anim_like)
                            .setOnClickListener(LessonLikeListener(this, lessonId, 0))
                    }
                }

                // A null or 0 tag means no feeling was recorded, so the add-feeling prompt is
                // shown in the secondary text colour.
                if (meditationRecord.meditationTags == null || meditationRecord.meditationTags == 0) {
                    requireView().findViewById<ImageView>(R.id.iv_edit_feeling_new)
                        .setImageResource(R.drawable.vector_drawable_edit_gray)
                    requireView().findViewById<TextView>(R.id.tv_feeling_new).text = requireActivity().getString(
                        R.string.fragment_journal_add_feeling
                    )
                    requireView().findViewById<TextView>(R.id.tv_feeling_new).apply {
                        setTextColor(
                            (activity as BaseActivity).getThemedColor(
                                R.color.light_text_lv3_light,
                                R.color.light_text_lv3_dark
                            )
                        )
                    }
                } else {
                    requireView().findViewById<RelativeLayout>(R.id.rl_feeling_bg)
                        .background = ContextCompat.getDrawable(
                        requireActivity(), R.drawable.shape_feeling_and_diary_bg
                    )
                    requireView().findViewById<ImageView>(R.id.iv_edit_feeling_new)
                        .setImageResource(R.mipmap.ic_arrow_gray_right)
                    // tagEmotions is indexed from tag id 1, so tag 1 uses the first emotion. The
                    // tag name follows it, with a trailing space.
                    meditationTagId = meditationRecord.meditationTags!!
                    val tag = MeditationTagsDao(Application.instance!!).getById(meditationTagId)
                    if (tag != null) {
                        requireView().findViewById<TextView>(R.id.tv_feeling_new).text =
                            "${MeditationTagsModel.tagEmotions[meditationTagId - 1]}${tag?.name} "
                        requireView().findViewById<TextView>(R.id.tv_feeling_new).setTextColor(
                            (activity as BaseActivity).getThemedColor(
                                R.color.light_text_lv1_light,
                                R.color.light_text_lv1_dark
                            )
                        )
                    }
                }
                requireView().findViewById<RelativeLayout>(R.id.rl_feeling_bg_new)
                    .setOnClickListener(
                        RrHrShortcutClickListener(
                            this,
                            2
                        )
                    )
                requireView().findViewById<RelativeLayout>(R.id.rl_diary_bg_new)
                    .setOnClickListener(
                        HrvReportShortcutClickListener(
                            this,
                            2
                        )
                    )


                // Only the empty string counts as no diary, which brings up the write prompt. Any
                // other text is shown as the diary in the primary colour.
                if (meditationRecord.diary == "") {
                    requireView().findViewById<ImageView>(R.id.iv_edit_diary_new)
                        .setImageResource(R.drawable.vector_drawable_edit_gray)
                    requireView().findViewById<TextView>(R.id.tv_diary_new).text = requireActivity().getString(
                            R.string.fragment_journal_write_a_diary)
                    requireView().findViewById<TextView>(R.id.tv_diary_new).setTextColor(
                        (activity as BaseActivity).getThemedColor(
                            R.color.light_text_lv3_light,
                            R.color.light_text_lv3_dark
                        )
                    )
                } else {
                    requireView().findViewById<ImageView>(R.id.iv_edit_diary_new)
                        .setImageResource(R.mipmap.ic_arrow_gray_right)
                    requireView().findViewById<TextView>(R.id.tv_diary_new).text =
                        meditationRecord.diary
                    requireView().findViewById<TextView>(R.id.tv_diary_new).setTextColor(
                        (activity as BaseActivity).getThemedColor(
                            R.color.light_text_lv1_light,
                            R.color.light_text_lv1_dark
                        )
                    )
                }
            }
        }
        // Sample records show the placeholder cover
        if (usageRecord!!.id == -2 || meditationRecord?.id == -3) {
            // Runs after the lesson block, so the sample cover and name replace whatever that
            // block drew.
            Glide.with(requireActivity())
                .load(R.mipmap.pic_lesson_cover_sample)
                .placeholder(R.color.colorDefaultBg)
                .into(requireView().findViewById<ImageView>(R.id.iv_lesson_cover))
            Glide.with(requireActivity())
                .load(R.mipmap.pic_lesson_cover_sample)
                .placeholder(R.color.colorDefaultBg)
                .into(requireView().findViewById<ImageView>(R.id.iv_lesson_cover_bg))
            requireView().findViewById<TextView>(R.id.tv_lesson_name).text = "You"
        }
    }

    /**
     * A null device type or Headband goes to bindHeadbandReport. Any other type fills the hr, hrv,
     * rr and stress cards from the pepr block and hides the EEG, pressure and attention/relaxation
     * parts. Without a stored report it shows the loading dialog and requests the report by
     * session id. It stops silently when there is no record or session id.
     */
    fun bindReport() {
        if (deviceType == null) {
            bindHeadbandReport()
            return
        }
        if (deviceType == "Headband") {
            bindHeadbandReport()
        } else {
            if (reportEntity != null) {
                // A report with no data draws nothing and is not requested again.
                if (reportEntity!!.data == null) return

                setupNewVersionTip()
                bindCoherenceCard()
                val hr = reportEntity!!.data!!.biodata.pepr.hrAvg
                val hrv = reportEntity!!.data!!.biodata.pepr.hrvAvg
                val pressure = reportEntity!!.data!!.affective.pressure.pressureAvg
                // Root symbols force a dot as the decimal separator, so toFloat below can parse
                // the text in any locale. An hrv of 42.37 formats as "42.4" and is shown as 42.4.
                val hrvFormat = DecimalFormat(".0", DecimalFormatSymbols.getInstance(Locale.ROOT))
                val hrvValue = hrvFormat.format(hrv)
                requireView().findViewById<CardView>(R.id.card_brainwave_rhythms).visibility =
                    View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_rr_stress).visibility =
                    View.VISIBLE
                requireView().findViewById<CardView>(R.id.card_pressure_new).visibility =
                    View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_attention_relaxation).visibility =
                    View.GONE
                // Heart rate and rr are truncated, so 71.9 shows as 71.
                requireView().findViewById<CommonValueCard>(R.id.card_value_hr)
                    .setValue(hr.toInt().toString())
                requireView().findViewById<CommonValueCard>(R.id.card_value_hrv)
                    .setValue(hrvValue.toFloat().toString())
                requireView().findViewById<CommonValueCard>(R.id.card_value_rr)
                    .setValue(reportEntity!!.data!!.biodata!!.pepr.rrAvg.toInt().toString())
                requireView().findViewById<CommonValueCard>(R.id.card_value_stress)
                    .setValue(pressureLevelLabel(pressure))
            } else {
                if (usageRecord == null) return
                if (usageRecord!!.sessionId == null) return
                showLoading()
                reportPresenter?.loadReport(usageRecord!!.sessionId!!)
            }
        }
    }


    /**
     * Truncates before choosing a bucket: 24.9 becomes 24 and reads as low, and 52.7 reads as
     * elevated. Values outside 0 to 100 give an empty label.
     */
    fun pressureLevelLabel(value: Double): String = when (value.toInt()) {
        in 0..24 -> getString(R.string.pressure_level_low)
        in 25..49 -> getString(R.string.pressure_level_normal)
        in 50..74 -> getString(R.string.pressure_level_elevated)
        in 75..100 -> getString(R.string.pressure_level_high)
        else -> ""
    }


    fun bindHeadbandReport() {
        if (reportEntity != null) {
            if (reportEntity!!.data == null) return
            // Only reportVersion "2" uses per-sample band shares; any other version averages the
            // raw curves directly.
            val isNewVersion = reportEntity!!.reportVersion == "2"
            if (isNewVersion) {
                setupNewVersionTip()
                // The casts require the curves to be ArrayList instances. The loop indexes the
                // other four curves by the gamma curve's indices, so each of them must be at least
                // as long.
                val gammaCurve = reportEntity!!.data!!.biodata.eeg.eegGammaCurve as ArrayList<Double>
                val betaCurve = reportEntity!!.data!!.biodata.eeg.eegBetaCurve as ArrayList<Double>
                val alphaCurve = reportEntity!!.data!!.biodata.eeg.eegAlphaCurve as ArrayList<Double>
                val thetaCurve = reportEntity!!.data!!.biodata.eeg.eegThetaCurve as ArrayList<Double>
                val deltaCurve = reportEntity!!.data!!.biodata.eeg.eegDeltaCurve as ArrayList<Double>
                val bandList = mutableListOf<Bands>()
                for (i in gammaCurve.indices) {
                    val gamma = gammaCurve[i]
                    val beta = betaCurve[i]
                    val alpha = alphaCurve[i]
                    val theta = thetaCurve[i]
                    val delta = deltaCurve[i]
                    // Each band is passed through Analytics.scale before shares are taken, so the
                    // five shares of one sample add up to 1.
                    val deltaPow = Analytics.scale(delta)
                    val thetaPow = Analytics.scale(theta)
                    val alphaPow = Analytics.scale(alpha)
                    val betaPow = Analytics.scale(beta)
                    val gammaPow = Analytics.scale(gamma)
                    val sumPow = gammaPow + betaPow + alphaPow + thetaPow + deltaPow
                    // Share of each band in the total power of this sample
                    val bands = Bands()
                    bands.gammaPer = gammaPow / sumPow
                    bands.betaPer = betaPow / sumPow
                    bands.alphaPer = alphaPow / sumPow
                    bands.thetaPer = thetaPow / sumPow
                    bands.deltaPer = deltaPow / sumPow
                    bandList.add(bands)
                }
                if (bandList.isNotEmpty()) {
                    // The average share across samples is passed through Analytics.normalize. Only
                    // four bands are averaged; delta is derived below.
                    val gammaAvg = Analytics.normalize(bandList.map { it.gammaPer }.average())
                    val betaAvg = Analytics.normalize(bandList.map { it.betaPer }.average())
                    val alphaAvg = Analytics.normalize(bandList.map { it.alphaPer }.average())
                    val thetaAvg = Analytics.normalize(bandList.map { it.thetaPer }.average())
                    requireView().findViewById<TextView>(R.id.tv_value_1).text =
                        "${(gammaAvg * 100).roundToInt()}"
                    requireView().findViewById<TextView>(R.id.tv_value_2).text =
                        "${(betaAvg * 100).roundToInt()}"
                    requireView().findViewById<TextView>(R.id.tv_value_3).text =
                        "${(alphaAvg * 100).roundToInt()}"
                    requireView().findViewById<TextView>(R.id.tv_value_4).text =
                        "${(thetaAvg * 100).roundToInt()}"
                    // Delta takes the remainder so the five values add up to 100
                    val deltaValue = 1 - gammaAvg - betaAvg - alphaAvg - thetaAvg
                    // With averages of 0.10, 0.20, 0.30 and 0.15, delta is 0.25, and the five
                    // texts read 10, 20, 30, 15 and 25.
                    requireView().findViewById<TextView>(R.id.tv_value_5).text =
                        "${(deltaValue * 100).roundToInt()}"
                }
                bindCoherenceCard()
            } else {
                // Older reports show the raw curve averages as truncated percentages, with delta
                // again as the remainder. Averages of 0.123, 0.2, 0.3 and 0.15 show 12, 20, 30, 15
                // and 22.
                val alphaPer =
                    reportEntity!!.data!!.biodata.eeg.eegAlphaCurve.average().toFloat()
                val betaPer =
                    reportEntity!!.data!!.biodata.eeg.eegBetaCurve.average().toFloat()
                val gammaPer =
                    reportEntity!!.data!!.biodata.eeg.eegGammaCurve.average().toFloat()
                val thetaPer =
                    reportEntity!!.data!!.biodata.eeg.eegThetaCurve.average().toFloat()
                requireView().findViewById<TextView>(R.id.tv_value_1).text =
                    "${(gammaPer * 100).toInt()}"
                requireView().findViewById<TextView>(R.id.tv_value_2).text =
                    "${(betaPer * 100).toInt()}"
                requireView().findViewById<TextView>(R.id.tv_value_3).text =
                    "${(alphaPer * 100).toInt()}"
                requireView().findViewById<TextView>(R.id.tv_value_4).text =
                    "${(thetaPer * 100).toInt()}"
                requireView().findViewById<TextView>(R.id.tv_value_5).text =
                    "${((1 - gammaPer - betaPer - alphaPer - thetaPer) * 100).toInt()}"
            }

            // From here on both report versions share the heart-rate, relaxation, attention and
            // stress binding. These values come from the hr block, not the pepr block used for
            // other devices.
            val heartRate = reportEntity!!.data!!.biodata.hr.hrAvg
            val hrv = reportEntity!!.data!!.biodata.hr.hrvAvg
            val pressureAvg = reportEntity!!.data!!.affective.pressure.pressureAvg
            val r = reportEntity!!.data!!.affective.relaxation.relaxationAvg
            val a = reportEntity!!.data!!.affective.attention.attentionAvg
            val hrvFormat = DecimalFormat(".0", DecimalFormatSymbols.getInstance(Locale.ROOT))
            val hrvValue = hrvFormat.format(hrv)
            requireView().findViewById<cn.allenex.flowtime.ui.view.CommonValueCard>(R.id.card_value_hr)
                .setValue(
                    heartRate.toInt().toString()
                )
            requireView().findViewById<cn.allenex.flowtime.ui.view.CommonValueCard>(R.id.card_value_hrv)
                .setValue(
                    hrvValue.toFloat().toString()
                )
            requireView().findViewById<cn.allenex.flowtime.ui.view.CommonValueCard>(R.id.card_value_relaxation)
                .setValue(
                    r.toInt().toString()
                )
            requireView().findViewById<cn.allenex.flowtime.ui.view.CommonValueCard>(R.id.card_value_attention)
                .setValue(
                    a.toInt().toString()
                )
            // Labels use truncated values: up to 29 is low, 30 through 69 normal, and 70 and up
            // high. A value of 45.8 becomes 45 and reads as normal.
            val rUnit = when (r.toInt()) {
                in 0..29 -> " (${activity!!.getString(R.string.sdk_report_low)})"
                in 30..69 -> " (${activity!!.getString(R.string.sdk_report_nor)})"
                else -> " (${activity!!.getString(R.string.sdk_report_high)})"
            }
            val aUnit = when (a.toInt()) {
                in 0..29 -> " (${activity!!.getString(R.string.sdk_report_low)})"
                in 30..69 -> " (${activity!!.getString(R.string.sdk_report_nor)})"
                else -> " (${activity!!.getString(R.string.sdk_report_high)})"
            }
            requireView().findViewById<cn.allenex.flowtime.ui.view.CommonValueCard>(R.id.card_value_relaxation)
                .setUnit(
                    rUnit
                )
            requireView().findViewById<cn.allenex.flowtime.ui.view.CommonValueCard>(R.id.card_value_attention)
                .setUnit(
                    aUnit
                )
            // Stress is shown both as a label and as a truncated value on the sweep bar. The
            // headband layout then swaps the rr/stress row for the pressure card and shows
            // attention and relaxation.
            requireView().findViewById<TextView>(R.id.tv_stress_level).text = pressureLevelLabel(pressureAvg)
            requireView().findViewById<GradientSweepBar>(R.id.stress_bar).apply {
                setValue(pressureAvg.toInt())
            }
            requireView().findViewById<LinearLayout>(R.id.ll_rr_stress).visibility = View.GONE
            requireView().findViewById<CardView>(R.id.card_pressure_new).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_attention_relaxation).visibility = View.VISIBLE
        } else {
            // This is the same request path as in bindReport. Without a record or session id
            // nothing happens and no loading dialog appears.
            if (usageRecord == null) return
            if (usageRecord!!.sessionId == null) return
            showLoading()
            reportPresenter?.loadReport(usageRecord!!.sessionId!!)
        }
    }

    /**
     * Requires usageRecord to be set. reportEntity may still be null, in which case the chart gets
     * no data.
     */
    fun bindCoherenceCard() {
        requireView().findViewById<cn.allenex.flowtime.ui.view.CommonValueCard>(R.id.card_value_coherence).visibility =
            View.VISIBLE
        // Rounds up to whole minutes: a coherenceTime of 130 gives 2.17, shown as 3.
        val coherenceTime = Math.ceil((usageRecord!!.coherenceTime * 1f / 60).toDouble()).toInt()
        requireView().findViewById<cn.allenex.flowtime.ui.view.CommonValueCard>(R.id.card_value_coherence)
            .setValue(coherenceTime.toString())

        val coherenceContent = LayoutInflater.from(activity)
            .inflate(R.layout.view_journal_coherence_content, null)
        val lineChart =
            coherenceContent.findViewById<ReportJournalCoherenceLineView>(R.id.line_coherence)
        val hrList =
            if (deviceType == "Cushion") reportEntity?.data?.biodata?.pepr?.hrRec else reportEntity?.data?.biodata?.hr?.hrRec
        val flagList = reportEntity?.data?.affective?.coherence?.coherenceFlag
        if (hrList != null && flagList != null) {
            // Heart-rate values are truncated to whole numbers before plotting. The casts require
            // both lists to be MutableList instances.
            lineChart.setCoherence(
                hrList.map { it.toInt().toDouble() } as MutableList<Double>,
                flagList as MutableList<Int>
            )
        }
        requireView().findViewById<CommonReportCurveCard>(R.id.card_coherence_chart)
            .setContentView(coherenceContent)
        val startTimeLong =
            DateFormatUtils.parseTime(usageRecord!!.localStartTime)
        val meditationTime = usageRecord!!.meditationTime.toInt()
        // This is the share of the session that was coherent: 130 out of a meditationTime of 600
        // gives 21.67, rounded to 22.
        val coherencePercent = Math.round(
            usageRecord!!.coherenceTime * 1f / meditationTime * 100
        )
        // Adds meditationTime times 1000 to the parsed start time to get the end of the axis. A
        // meditationTime of 600 ends 600000 later, and the middle label sits at the midpoint.
        val endTimeLong =
            startTimeLong + meditationTime * 1000
        val midTimeLong = (startTimeLong + endTimeLong) / 2
        requireView().findViewById<TextView>(R.id.tv_time_1).text =
            DateFormatUtils.formatTime(startTimeLong, "HH:mm a")
        requireView().findViewById<TextView>(R.id.tv_time_2).text =
            DateFormatUtils.formatTime(midTimeLong, "HH:mm a")
        requireView().findViewById<TextView>(R.id.tv_time_3).text =
            DateFormatUtils.formatTime(endTimeLong, "HH:mm a")
        requireView().findViewById<CommonReportCurveCard>(R.id.card_coherence_chart).setSubTitle(
            String.format(
                activity!!.getString(R.string.coherence_card_sub_title_text),
                coherencePercent
            )
        )
    }

    /**
     * Creates a new dialog on every call and keeps only the latest one in loadingDialog.
     */
    fun showLoading() {
        loadingDialog = LoadingDialog(requireActivity()).apply {
            loading(this@JournalFragment.getString(R.string.loading))
        }
    }

    fun setupNewVersionTip() {
        // The tip can appear only on one exact version name, and only until it is closed. On any
        // other version it is hidden.
        if (AppInfoUtils.getVersionName(requireActivity()) == "2.0.0") {
            val preferences = AppPreferences.getInstance()
            val showTip = synchronized(preferences) {
                preferences.sharedPreferences.getBoolean("2.0.0_journal", true)
            }
            if (showTip) {
                requireView().findViewById<CardView>(R.id.card_new_version_tip).visibility =
                    View.VISIBLE
            } else {
                requireView().findViewById<CardView>(R.id.card_new_version_tip).visibility =
                    View.GONE
            }
        } else {
            requireView().findViewById<CardView>(R.id.card_new_version_tip).visibility =
                View.GONE
        }
        // The close action is attached whether or not the tip is visible.
        requireView().findViewById<CommonTipCardView>(R.id.common_card_new_version)
            .addCloseClickListener(DismissVersionTip)
    }

    companion object {
        const val ZERO_VALUE = 0
    }

    /**
     * It holds no state, so a single object serves every fragment instance. It only stores the
     * flag and does not hide the card itself.
     */
    private object DismissVersionTip : () -> Unit {
        override fun invoke() {
            val preferences = AppPreferences.getInstance()
            synchronized(preferences) {
                preferences.editor.putBoolean("2.0.0_journal", false).apply()
            }
        }
    }


    /**
     * Null entities are ignored. The put entity carries the meditation goal, coherence goal,
     * category preference and favourite lessons. The presenter sends it under the entity id and
     * reports back through LessonLikeCallback.
     */
    fun updateGoal(entity: UserGoalEntity?) {
        entity ?: return
        val goalPutEntity = UserGoalPutEntity(
            entity.meditationGoal,
            entity.coherenceGoal,
            entity.categoryPreference,
            entity.favoriteLessons
        )
        goalPresenter?.updateUserGoal(entity.id, goalPutEntity)
    }
}
