/*
 * Lets the user choose how long an unguided meditation lasts before it starts, either from five
 * preset minute values or from a custom hour-and-minute wheel picker, and plays or downloads the
 * lesson's sound when one is given. onCreate reads the lesson and sound details from the intent,
 * builds the blurred background and the picker, then calls initTimeList, which tidies the stored
 * times, fills the preset grid and inflates the custom cell shown as the grid's footer.
 * AppPreferences holds the shared state: meditationTime for a preset, customMeditationTime and the
 * isCustomMeditationTime flag for the custom value, and each choice is written there as soon as it
 * is made. showDuration and the two style methods only redraw footView, so they draw nothing while
 * it is still null.
 */
package cn.allenex.flowtime.ui.activity

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import app.adapter.MeditationTime
import app.adapter.MeditationTimeAdapter
import app.bootstrap.AudioPlayer
import util.AppUtils
import app.constants.UnguideConstants
import app.billing.LessonPurchases
import utils.DensityUtils
import utils.AppInfoUtils
import ui.adapter.ItemAdapter
import app.ui.callbacks.TimePickerListener
import app.ui.handlers.ActivityClickListener2
import app.ui.handlers.BaseActivity
import app.ui.handlers.ClearRecordFlagTask
import app.ui.handlers.CoWorkLearnMoreOpener
import app.ui.handlers.PreSettingsFileCallback
import app.ui.handlers.UnguidePresetActionListener
import app.ui.handlers.UnguidePresetClickListener
import app.ui.handlers.UnguideStartAction
import analytics.Analytics
import ui.adapter.OnItemClickListener
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.database.NewLessonDao
import cn.allenex.flowtimezh.R
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.bumptech.glide.Glide
import com.google.firebase.analytics.FirebaseAnalytics
import com.liulishuo.filedownloader.FileDownloader
import eightbitlab.com.blurview.RenderScriptBlur
import java.io.File
import kotlin.jvm.internal.Ref
import cn.allenex.flowtime.database.model.NewLessonModel
import java.util.Calendar
import java.util.Date
import kotlinx.android.synthetic.main.activity_unguide_pre_settings.*

class UnguidePreSettingsActivity : BaseActivity() {
    // Filled from the launching intent in onCreate; the initial values stay when an extra is
    // missing.
    var lessonName: String? = null
    var lessonId = UnguideConstants.DEFAULT_LESSON_ID
    var courseId = 43
    @JvmField var pickView: TimePickerView? = null
    var soundFileUrl: String? = null
    var coverImageUrl: String? = null
    // Decides between the picture and animation backgrounds, the title text, and whether the
    // lesson sound is played or fetched.
    var hasSound = false
    // Custom-time cell added as the grid footer; null until initTimeList inflates it, so every use
    // goes through safe calls.
    private var footView: View? = null
    private val lessonDao = NewLessonDao(Application.getInstance())
    lateinit var timeAdapter: MeditationTimeAdapter
    // Holds the five preset cells; initTimeList refills it, and the grid click handler and
    // hideTimeDialog re-mark which one is selected.
    @JvmField val timeList: ArrayList<MeditationTime> = arrayListOf()

    override fun onResume() {
        super.onResume()
        FirebaseAnalytics.getInstance(this)
            .setCurrentScreen(this, "无教程体验时间修改界面" , null)
    }

    // Stops the shared AudioPlayer first, so the lesson sound does not keep playing after the
    // screen closes.
    override fun onBackPressed() {
        releaseSound()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_unguide_pre_settings)
        hasSound = intent.getBooleanExtra("hasSound",false)
        soundFileUrl = intent.getStringExtra("soundFileUrl")
        coverImageUrl = intent.getStringExtra("bgImageUrl")
        courseId = intent.getIntExtra("unguideCourseId", 43)
        lessonId = intent.getIntExtra("unguideLessonId", UnguideConstants.DEFAULT_LESSON_ID)
        lessonName = intent.getStringExtra("unguideLessonName")
        this.applyStatusBarStyle(false)
        // With a sound the static picture is the background; without one the animation shows and
        // the blur gets a light or dark overlay from the theme.
        if (hasSound){
            iv_pic_bg.visibility = View.VISIBLE
            lottie_bg.visibility = View.GONE
        }else{
            iv_pic_bg.visibility = View.GONE
            lottie_bg.visibility = View.VISIBLE
            blur_View.setOverlayColor(getThemedColor(R.color.common_blur_bg_unguided_light, R.color.common_blur_bg_unguided_dark))
        }
        val decorView: View = window.decorView
        val rootView = decorView.findViewById<View>(android.R.id.content) as ViewGroup
        // Blurs whatever lies under blur_View inside the content root, at radius 25, and keeps
        // redrawing as that content changes.
        blur_View.setupWith(rootView, RenderScriptBlur(this)).setBlurRadius(25f).setBlurAutoUpdate(true)
        iv_back.setOnClickListener(ActivityClickListener2(this, 20))
        tv_title.text = getString(R.string.meditation_unguided)
        // Lessons with a sound show their own name instead of the generic unguided title.
        if (hasSound){
            tv_title.text = lessonName
        }
        val selectedDate = Calendar.getInstance()
        // Splits the stored custom total into hours and minutes, e.g. 95 gives 1 hour 35 minutes
        // and 40 gives 0 hours 40 minutes; footView is still null here, so showDuration draws
        // nothing yet.
        var minutes = AppPreferences.getInstance().customMeditationTime
        val hours: Int
        if (minutes < 60) {
            hours = 0
        } else {
            hours = minutes / 60
            minutes %= 60
        }
        showDuration(hours, minutes)
        // The picker opens on this hour and minute; the day part of the date is not shown.
        val date = Date()
        date.hours = hours
        date.minutes = minutes
        selectedDate.time = date
        val startDate = Calendar.getInstance()
        // The index assignment calls Calendar.set(year, month, day, hour, minute) with the
        // assigned value as the minute; month is zero-based.
        startDate[2014, 1, 23, 0] = 5
        val endDate = Calendar.getInstance()
        endDate[2027, 2, 28, 23] = 59
        pickView = TimePickerBuilder(this, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date?, v: View?) {
                // As on the time setting screen: under 3 minutes is refused, else the custom time is stored and used.
                if (date!!.hours * 60 + date.minutes < 3) return Analytics.showTip(this@UnguidePreSettingsActivity, getString(R.string.meditation_time_lesson_5_min_tip))
                // Reached only for a total of at least 3 minutes.
                pickView?.dismiss()
                // Stores the total minutes, e.g. 1 h 20 min becomes 80, and marks the custom time
                // as active before the cells are redrawn.
                AppPreferences.getInstance().apply { editor.putInt("meditationUnguideTime", date.hours * 60 + date.minutes).putBoolean("meditationTimeIsCustom", true).apply(); markMeditationTimeReset(); refreshMeditationSettings() }
                showDuration(date.hours, date.minutes)
                hideTimeDialog()
            }

        })
            .setType(booleanArrayOf(false, false, false, true, true, false))
            .setDate(selectedDate)
            .setRangDate(startDate, endDate)
            .setLayoutRes(R.layout.layout_time_pick_view_title, TimePickerListener(this, 0))
            .setContentTextSize(18)
            .setLabel("", "", "", getString(R.string.hours), getString(R.string.min), "")
            .isCenterLabel(false)
            .setLineSpacingMultiplier(2.0f)
            .setTextXOffset(0, 0, 0, 40, 0, -40)
            .isDialog(false)
            .setDecorView(window.decorView.findViewById<View>(android.R.id.content) as ViewGroup)
            .build()
        // Needs the picker to exist already, and it inflates footView, which later calls to the
        // style methods rely on.
        initTimeList()
        val lessonBean = lessonDao.getById(lessonId)
        // The unlock label shows only when all four hold: user type 1, no premium access, a lesson
        // that is not free and whose id is not among the purchased ones.
        if (
            AppUtils.getUserType() == 1
            && !AppPreferences.getInstance().canAccessPremium()
            && !lessonBean.free
            && lessonBean.id !in LessonPurchases.purchasedIds
        ) {
            btn_start.setBtnText(this.getString(R.string.unguide_meditation_unlock))

        } else {
            btn_start.setBtnText(this.getString(R.string.unguide_meditation_start))
        }
        // Wraps the lesson in a Ref.ObjectRef, the form UnguideStartAction takes it in.
        btn_start.setOnClickListener { UnguideStartAction(this, Ref.ObjectRef<NewLessonModel?>().also { it.element = lessonBean }).invoke() }
        rl_end_sound_bg.setOnClickListener(UnguidePresetClickListener(this, 0))

        // A cover image shows the picture and its cover even when hasSound is false; the path is
        // loaded relative to the asset host, with a placeholder until it arrives.
        coverImageUrl?.let {
            iv_pic_bg.visibility = View.VISIBLE
            rl_pic_bg_cover.visibility = View.VISIBLE
            Glide.with(this).load("https://assets.example/$it").placeholder(R.drawable.shape_unguide_setting_bg).into(iv_pic_bg)
        }
        // These colours are set the same way for every theme and for both background kinds.
        rl_title_bg.setBackgroundColor(Color.TRANSPARENT)
        iv_back.imageTintList = ColorStateList.valueOf(Color.WHITE)
        tv_title.setTextColor(Color.WHITE)
        tv_meditation_time_title.setTextColor(getColor(R.color.colorUnguideSettingEndSoundTextColor))
        tv_end_sound_title.setTextColor(getColor(R.color.colorUnguideSettingEndSoundTextColor))
        tv_end_sound.setTextColor(getColor(R.color.colorUnguideSettingEndSoundTextColor))
        tv_end_sound_tip.setTextColor(getColor(R.color.colorUnguideSettingEndSoundTextColor))
        btn_start.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_unguide_setting_start_bg_sound))
        iv_arrow_blue.setColorFilter(Color.WHITE)
        val preferences = AppPreferences.getInstance()
        // Reads the flag under a lock on the shared preferences object; the card stays visible
        // until the flag is true.
        val isOtherAppRecordClosed = synchronized(preferences) {
            preferences.getPreferences().getBoolean("isRecordFromOtherAppClose", false)
        }
        if (!isOtherAppRecordClosed){
            card_other_apps.visibility = View.VISIBLE
        }else{
            card_other_apps.visibility = View.GONE
        }
        common_card_other_apps.addButtonClickListener(CoWorkLearnMoreOpener(this))
        common_card_other_apps.addCloseClickListener(ClearRecordFlagTask)
        if (hasSound){
            // Without a lesson name no path can be built, so no sound is played or fetched.
            lessonName?.let { name ->
                val soundPath = AppInfoUtils.getLessonFilePath(lessonId, name)
                val soundFile = File(soundPath)
                // A file already on disk is handed to the shared player, which is prepared and
                // started at once.
                if (soundFile.exists()){
                    AudioPlayer.getInstance(Application.getInstance()).apply {
                        audioFile = soundFile
                        prepare()
                        resume()
                    }
                }else{
                    // The sound isn't stored locally yet: show loading and download it first
                    rl_loading.visibility = View.VISIBLE
                    sv_content.visibility = View.GONE
                    // Force re-download writes to the same path even if a partial file exists;
                    // PreSettingsFileCallback receives the activity and the target file.
                    FileDownloader.getImpl().create("https://assets.example/$soundFileUrl")
                        .setPath(soundPath)
                        .setForceReDownload(true)
                        .setListener(PreSettingsFileCallback(this@UnguidePreSettingsActivity, soundFile))
                        .start()
                }
            }
        }
    }

    // Accent colours and the selected background mark the custom cell as the active choice.
    private fun setSelectedStyle() {
        footView?.findViewById<RelativeLayout>(R.id.rl_bg)
            ?.setBackgroundResource(R.drawable.shape_meditation_time_select_sound)
        footView?.findViewById<TextView>(R.id.tv_no_time_text)
            ?.setTextColor(getColor(R.color.colorAccent))
        footView?.findViewById<TextView>(R.id.tv_hour)?.setTextColor(getColor(R.color.colorAccent))
        footView?.findViewById<TextView>(R.id.tv_hour_unit)?.setTextColor(getColor(R.color.colorAccent))
        footView?.findViewById<TextView>(R.id.tv_min)?.setTextColor(getColor(R.color.colorAccent))
        footView?.findViewById<TextView>(R.id.tv_min_unit)?.setTextColor(getColor(R.color.colorAccent))
        footView?.findViewById<TextView>(R.id.tv_small_custom_text)?.setTextColor(getColor(R.color.colorAccent))
    }

    private fun setUnselectedStyle() {
        footView?.findViewById<RelativeLayout>(R.id.rl_bg)
            ?.setBackgroundResource(R.drawable.shape_meditation_time_unselect_sound)
        footView?.findViewById<TextView>(R.id.tv_no_time_text)
            ?.setTextColor(getColor(R.color.colorUnguideSettingEndSoundTextColor))
        footView?.findViewById<TextView>(R.id.tv_hour)?.setTextColor(getColor(R.color.colorUnguideSettingEndSoundTextColor))
        footView?.findViewById<TextView>(R.id.tv_hour_unit)
            ?.setTextColor(getColor(R.color.colorUnguideSettingEndSoundTextColor))
        footView?.findViewById<TextView>(R.id.tv_min)?.setTextColor(getColor(R.color.colorUnguideSettingEndSoundTextColor))
        footView?.findViewById<TextView>(R.id.tv_min_unit)?.setTextColor(getColor(R.color.colorUnguideSettingEndSoundTextColor))
        footView?.findViewById<TextView>(R.id.tv_small_custom_text)?.setTextColor(getColor(R.color.colorUnguideSettingEndSoundTextColor))
    }

    private fun initTimeList() {
        // Inflated without a parent, so it has no layout params until addFooterView attaches it.
        footView = LayoutInflater.from(this).inflate(R.layout.item_meditation_time_foot, null)
        footView?.setOnClickListener(UnguidePresetActionListener(this, 0))
        // 处理25分钟的无效时间
        if(AppPreferences.getInstance().meditationTime == 25){
            AppPreferences.getInstance().setCustomMeditationTimeEnabled(true)
            AppPreferences.getInstance().customMeditationTime = 25
        }
        // 处理5分钟的无效时间
        if(AppPreferences.getInstance().customMeditationTime == 5){
            AppPreferences.getInstance().setCustomMeditationTimeEnabled(false)
            AppPreferences.getInstance().meditationTime = 5
            AppPreferences.getInstance().customMeditationTime = 0
        }

        val customMeditationTime = AppPreferences.getInstance().customMeditationTime
        // A nonzero custom value is shown split, e.g. 95 shows 1 h 35 min; 0 shows the no-time
        // text instead.
        if (customMeditationTime != 0) {
            val hours = customMeditationTime / 60
            val minutes = customMeditationTime - hours * 60
            showDuration(hours, minutes)
        } else {
            footView?.findViewById<LinearLayout>(R.id.ll_time_text)?.visibility = View.GONE
            footView?.findViewById<TextView>(R.id.tv_no_time_text)?.visibility = View.VISIBLE
        }
        if (AppPreferences.getInstance().isCustomMeditationTime) {
            setSelectedStyle()
        } else {
            setUnselectedStyle()
        }
        // Cleared first so a repeated call does not add the presets twice.
        timeList.clear()
        val meditationTime = AppPreferences.getInstance().meditationTime
        val listOf = listOf(5, 10, 15, 20, 30)
        for (t in listOf) {
            val meditationTime1 = MeditationTime()
            // At most one preset is marked, and none while the custom time is active.
            if (t == meditationTime && !AppPreferences.getInstance().isCustomMeditationTime) {
                meditationTime1.selected = true
            }
            meditationTime1.minutes = t
            timeList.add(meditationTime1)
        }
        timeAdapter = MeditationTimeAdapter(timeList)
        timeAdapter.addFooterView(footView, -1, 1)
        footView?.layoutParams?.height = DensityUtils.dpToPx(this, 104F)
        (footView?.layoutParams as LinearLayout.LayoutParams).setMargins(DensityUtils.dpToPx(this, 8F), DensityUtils.dpToPx(this, 16F), DensityUtils.dpToPx(this, 8F), DensityUtils.dpToPx(this, 0F))

        rv_time_list.apply {
            adapter = timeAdapter
            // Three columns put the five presets and the custom footer into two rows.
            layoutManager = GridLayoutManager(this@UnguidePreSettingsActivity, 3)
            this.addOnItemTouchListener(object : OnItemClickListener() {
                override fun onItemClick(adapter: ItemAdapter?, position: Int) {
                    // The event id joins 530 with the position, e.g. position 2 gives 5302.
                    Analytics.logEvent(
                        this@UnguidePreSettingsActivity,
                        "530$position",
                        "Journal " + timeList[position].minutes + "分钟"
                    )
                    timeList.forEach { timeItem ->
                        timeItem.selected = false
                    }
                    timeList[position].selected = true
                    adapter?.notifyDataSetChanged()
                    // Picking a preset turns custom mode off but leaves the stored custom value
                    // for the footer to keep showing.
                    AppPreferences.getInstance().setCustomMeditationTimeEnabled(false)
                    AppPreferences.getInstance().meditationTime = timeList[position].minutes!!
                    setUnselectedStyle()
                }
            })
        }
    }

    // Sets both numbers even when the hour views are hidden.
    private fun showDuration(hours: Int, minutes: Int) {
        footView?.findViewById<LinearLayout>(R.id.ll_time_text)?.visibility = View.VISIBLE
        footView?.findViewById<TextView>(R.id.tv_no_time_text)?.visibility = View.GONE
        // A zero hour hides the hour number and its unit, so only minutes show, e.g. 0 h 40 min
        // shows just 40.
        if (hours == 0) {
            footView?.findViewById<TextView>(R.id.tv_hour)?.visibility = View.GONE
            footView?.findViewById<TextView>(R.id.tv_hour_unit)?.visibility = View.GONE
        } else {
            footView?.findViewById<TextView>(R.id.tv_hour)?.visibility = View.VISIBLE
            footView?.findViewById<TextView>(R.id.tv_hour_unit)?.visibility = View.VISIBLE
        }
        footView?.findViewById<TextView>(R.id.tv_hour)?.text = hours.toString()
        footView?.findViewById<TextView>(R.id.tv_min)?.text = minutes.toString()
    }



    /** Custom time chosen: no preset stays selected, the custom cell shows selected. */
    fun clearSelection() {
        setSelectedStyle()
    }

    /** The custom-time picker closed: the cells show the stored choice again. */
    fun hideTimeDialog() {
        if (AppPreferences.getInstance().isCustomMeditationTime) setSelectedStyle() else setUnselectedStyle()
        // Same rule as in initTimeList: a preset is selected only when custom mode is off and its
        // minutes equal the stored meditationTime.
        timeList.forEach { it.selected = !AppPreferences.getInstance().isCustomMeditationTime && it.minutes == AppPreferences.getInstance().meditationTime }
        timeAdapter.notifyDataSetChanged()
    }

    /** Leaving: the choices are stored as they are made, so only the sound stops. */
    fun saveSettings() {
        releaseSound()
    }

    private fun releaseSound(){
        // The player is a process-wide instance, so this stops whatever it is playing, not only
        // this screen's sound.
        AudioPlayer.getInstance(Application.getInstance()).stop()
    }
    companion object{
        const val initialValue = 0
        const val DEFAULT_CODE = 0
    }
}
