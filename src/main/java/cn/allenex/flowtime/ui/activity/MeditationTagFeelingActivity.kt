/*
 * Lets the user pick one of five feeling tags for a meditation record, or view and change the one
 * already picked. onCreate resolves the usage record and meditation record the same way the diary
 * screen does; a non-zero meditationTags value becomes selectedTagId and shows the chosen-tag
 * panel, while null or zero shows the selection panel. Tag names and descriptions come from
 * MeditationTagsDao, and the emotion text comes from MeditationTagsModel.tagEmotions indexed by id
 * minus one. EventBus code 14 closes the screen; code 5, when opened from a meditation, refreshes
 * recordId and, if tagPendingSave is set, sends selectedTagId through updateFeeling.
 */
package cn.allenex.flowtime.ui.activity

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.ui.handlers.BaseActivity
import app.ui.handlers.ButtonClickListener
import app.ui.handlers.MeditationTagClickListener
import app.ui.handlers.MeditationTagFeelingCallback
import app.ui.handlers.MeditationFeelingTagListener
import app.ui.handlers.MeditationFeelingClickListener
import app.ui.handlers.ViewClickListener
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.database.MeditationTagsDao
import cn.allenex.flowtime.database.UsageRecordDao
import cn.allenex.flowtime.database.UserMeditationRecordDao
import cn.allenex.flowtime.database.model.MeditationTagsModel
import cn.allenex.flowtime.database.model.UsageRecordModel
import cn.allenex.flowtime.database.model.UserMeditationRecordModel
import cn.allenex.flowtime.mvp.model.MessageEvent
import cn.allenex.flowtime.mvp.presenter.PostUserLessonPresenter
import cn.allenex.flowtime.ui.view.LoadingDialog
import cn.allenex.flowtimezh.R
import com.google.firebase.analytics.FirebaseAnalytics
import io.reactivex.disposables.CompositeDisposable
import java.sql.SQLException
import kotlinx.android.synthetic.main.activity_meditation_tag_feeling.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MeditationTagFeelingActivity : BaseActivity() {
    var meditationRecord: UserMeditationRecordModel? = null
    var meditationRecordDao: UserMeditationRecordDao? = null
    var usageRecordDao: UsageRecordDao? = null
    var recordId = -1
    var isFromMeditation = false
    var usageRecord: UsageRecordModel? = null
    var presenter: PostUserLessonPresenter? = null
    /**
     * Consumed by onMessageEvent, which clears it after code 5 whether or not a tag was sent.
     */
    var tagPendingSave = false
    /**
     * Built during construction, so Application.instance must already be set when the activity is
     * instantiated.
     */
    var tagsDao = MeditationTagsDao(Application.instance!!)
    /**
     * Exposed as a plain JVM field so handler classes can read and write it directly; 0 means no
     * choice, 1 to 5 match the five rows.
     */
    @JvmField var selectedTagId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_meditation_tag_feeling)
        applyStatusBarStyle()

        recordId = intent.getIntExtra("recordId", -1)
        isFromMeditation = intent.getBooleanExtra("isFromMeditation", false)
        EventBus.getDefault().register(this)
        loadingDialog = LoadingDialog(this@MeditationTagFeelingActivity)
        tv_title.text = getString(R.string.feeling)
        tv_title.setTextColor(getThemedColor(R.color.light_text_lv1_light, R.color.light_text_lv1_dark))
        iv_back.setImageResource(R.mipmap.ic_back_colorful)
        // Each row and button gets its own listener class and code pair; the handler classes
        // decide what each pair does.
        iv_back.setOnClickListener(MeditationFeelingClickListener(this, 0))
        iv_menu_icon.imageTintList = ColorStateList.valueOf(getThemedColor(R.color.light_text_lv1_light, R.color.light_text_lv1_dark))
        iv_menu_icon.setImageDrawable(getDrawable(R.drawable.vector_drawable_edit_gray))
        iv_menu_icon.visibility = View.VISIBLE
        iv_menu_icon.setOnClickListener(MeditationFeelingTagListener(this, 0))
        ll_feeling_focused.setOnClickListener(MeditationTagClickListener(this, 0))
        ll_feeling_alert.setOnClickListener(ButtonClickListener(this, 16))
        ll_feeling_general.setOnClickListener(ViewClickListener(this, 15))
        ll_feeling_upset.setOnClickListener(MeditationFeelingClickListener(this, 1))
        ll_feeling_sleepy.setOnClickListener(MeditationFeelingTagListener(this, 1))
        btn_next.setOnClickListener(MeditationTagClickListener(this, 1))
        if (recordId != -1) {
            usageRecordDao = UsageRecordDao(this)
            usageRecord = usageRecordDao!!.getByIdAndUser(AppPreferences.getInstance().userId, recordId)
            if (usageRecord == null) {
                usageRecord = usageRecordDao?.getByIdAndUser(AppPreferences.getInstance().userId, usageRecordDao!!.latestId)
            }
            usageRecord?.let {
                meditationRecordDao = UserMeditationRecordDao(Application.instance!!)
                meditationRecord = meditationRecordDao!!.getRecordById(it.meditationRecord)
                meditationRecord?.let {
                    if (null != it.meditationTags) {
                        // Zero is treated like null: both lead to the selection panel. For
                        // example, meditationTags = 3 sets selectedTagId to 3 and shows tag 3 with
                        // tagEmotions[2].
                        if (meditationRecord!!.meditationTags != 0) {
                            try {
                                selectedTagId = meditationRecord!!.meditationTags!!
                            } catch (e: Exception) {
                            }
                            showUpdatedFeeling()
                        } else {
                            showFeelingSelection()
                        }
                    } else {
                        showFeelingSelection()
                    }
                }
            }
        }

        var callback = MeditationTagFeelingCallback(this)
        val lessonPresenter = PostUserLessonPresenter(Application.instance!!)
        presenter = lessonPresenter
        lessonPresenter.view = callback
        lessonPresenter.compositeDisposable = CompositeDisposable()
    }

    /**
     * Shows the five choices and hides the edit icon and its word; each row label is read from the
     * tag table by ids 1 to 5.
     */
    fun showFeelingSelection() {
        iv_menu_icon.visibility = View.GONE
        tv_edit_label.visibility = View.GONE
        // INVISIBLE, not GONE, so the hidden panel keeps its space in the layout.
        ll_feeling_updated.visibility = View.INVISIBLE
        ll_feeling_select.visibility = View.VISIBLE
        setTagName(tv_focused, 1)
        setTagName(tv_alert, 2)
        setTagName(tv_general, 3)
        setTagName(tv_upset, 4)
        setTagName(tv_sleepy, 5)
    }

    /**
     * With no tag chosen it falls back to the selection panel. Otherwise it fills the three text
     * views; e.g. selectedTagId 2 reads tag row 2 and tagEmotions[1].
     */
    fun showUpdatedFeeling() {
        if (selectedTagId != 0) {
            iv_menu_icon.visibility = View.VISIBLE
            tv_edit_label.visibility = View.VISIBLE
            ll_feeling_updated.visibility = View.VISIBLE
            ll_feeling_select.visibility = View.INVISIBLE
            var tagModel = tagsDao.getById(selectedTagId)
            tv_tag_emotion_updated.text = MeditationTagsModel.tagEmotions[selectedTagId - 1].toString()
            tv_tag_name_updated.text = tagModel.name.toString()
            tv_tag_desc_updated.text = tagModel.desc.toString()
        } else {
            showFeelingSelection()
        }
    }

    /**
     * Leaves the view's text unchanged when no tag row has this id.
     */
    fun setTagName(view: TextView, id: Int) {
        var tagModel = tagsDao.getById(id)
        tagModel?.let {
            view.text = tagModel.name
        }
    }

    /**
     * Replaces the question with the description of tag id and restyles the next button. It uses a
     * new local DAO instead of the field, loads the whole tag table and scans for a matching id;
     * if none matches, the description text is left as it was.
     */
    fun showTagDescription(id: Int) {
        btn_next.background = getDrawable(R.drawable.shape_corner_btn_bg_white)
        tv_question.visibility = View.GONE
        tv_tag_desc.visibility = View.VISIBLE
        var tagsDao = MeditationTagsDao(Application.instance!!)
        var tagsList: List<MeditationTagsModel>? = null
        try {
            tagsList = tagsDao.meditationTagsDao.queryBuilder().query()
        } catch (e: SQLException) {
            // A query failure is only printed, leaving tagsList null.
            e.printStackTrace()
        }
        for (item in tagsList!!) {
            if (item.id == id) {
                tv_tag_desc.text = item.desc
            }
        }
    }

    override fun onDestroy() {
        presenter?.let {
            it.compositeDisposable.dispose()
        }
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "Feeling编辑界面", null)
    }


    /**
     * Puts all five rows back to the unselected background and default text color, so one row can
     * then be styled from a uniform state.
     */
    fun resetFeelingBackgrounds() {
        ll_feeling_focused.background = getDrawable(R.drawable.shape_med_feeling_tag_unselect_bg)
        ll_feeling_alert.background = getDrawable(R.drawable.shape_med_feeling_tag_unselect_bg)
        ll_feeling_general.background = getDrawable(R.drawable.shape_med_feeling_tag_unselect_bg)
        ll_feeling_upset.background = getDrawable(R.drawable.shape_med_feeling_tag_unselect_bg)
        ll_feeling_sleepy.background = getDrawable(R.drawable.shape_med_feeling_tag_unselect_bg)
        tv_focused.setTextColor(getThemedColor(R.color.light_text_lv1_light, R.color.light_text_lv1_dark))
        tv_alert.setTextColor(getThemedColor(R.color.light_text_lv1_light, R.color.light_text_lv1_dark))
        tv_general.setTextColor(getThemedColor(R.color.light_text_lv1_light, R.color.light_text_lv1_dark))
        tv_upset.setTextColor(getThemedColor(R.color.light_text_lv1_light, R.color.light_text_lv1_dark))
        tv_sleepy.setTextColor(getThemedColor(R.color.light_text_lv1_light, R.color.light_text_lv1_dark))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // The two checks are independent, so a single event is tested against both codes.
        if (event.messageCode == 14) {
            finish()
        }
        if (event.messageCode == 5 && isFromMeditation) {
            val usageRecords = usageRecordDao?.getByUser(AppPreferences.getInstance().userId)
            // -2 marks that no usage record exists for the current user
            recordId = if (usageRecords == null || usageRecords.isEmpty()) {
                -2
            } else {
                usageRecords[0].id
            }
            if (tagPendingSave) {
                // A pending save with no tag chosen sends nothing, but the flag is still cleared
                // below.
                if (selectedTagId != 0) {
                    meditationRecord?.let {
                        presenter?.updateFeeling(it.id, selectedTagId)
                    }
                }
                tagPendingSave = false
            }
        }
    }

    /**
     * Public pass-through to findCachedViewById.
     */
    fun findCachedView(id: Int): View? = findCachedViewById(id)

    companion object {
        /** No description text is shown before a feeling is chosen. */
        const val emptyTextResId = 0
    }
}
