/*
 * Shows the diary text saved with a meditation session and lets the user edit it. onCreate
 * resolves a usage record from the "recordId" extra, falling back to the current user's latest id,
 * then loads the meditation record it points to. A non-empty diary is shown as plain text; an
 * empty one opens the editor at once. showDiaryEditor swaps the text for an input field, raises
 * the soft keyboard and switches the title bar between a done action and a back action as the
 * field fills or empties. When an EventBus event with code 5 arrives and diarySavePending is set,
 * the edited text goes out through the presenter's updateDiary.
 */
package cn.allenex.flowtime.ui.activity

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.ui.handlers.ActivityClickListener
import app.ui.handlers.BaseActivity
import app.ui.handlers.ButtonClickListener
import app.ui.handlers.MeditationTagDiaryCallback
import app.ui.handlers.ViewClickListener
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.database.UsageRecordDao
import cn.allenex.flowtime.database.UserMeditationRecordDao
import cn.allenex.flowtime.database.model.UsageRecordModel
import cn.allenex.flowtime.database.model.UserMeditationRecordModel
import cn.allenex.flowtime.mvp.model.MessageEvent
import cn.allenex.flowtime.mvp.presenter.PostUserLessonPresenter
import cn.allenex.flowtime.ui.view.LoadingDialog
import cn.allenex.flowtimezh.R
import com.google.firebase.analytics.FirebaseAnalytics
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_meditation_tag_diary_check.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MeditationTagDiaryCheckActivity : BaseActivity() {
    /**
     * -1 means the extra was absent; then no records are loaded and usageRecordDao stays null.
     * onMessageEvent later overwrites it with the first usage record id or -2.
     */
    var recordId = -1
    /**
     * Becomes true in showDiaryEditor and is read by onBackPressed.
     */
    var isEditingDiary = false

    // Back is blocked while the diary is being edited
    override fun onBackPressed() {
        if (!isEditingDiary) {
            super.onBackPressed()
        }
    }

    /**
     * Loaded through usageRecord.meditationRecord; stays null if either lookup finds nothing, and
     * onMessageEvent can only save while it is set.
     */
    var meditationRecord: UserMeditationRecordModel? = null
    var isFromMeditation = false
    var usageRecord: UsageRecordModel? = null
    /**
     * Assigned only in showDiaryEditor, so reading it before the editor has opened throws
     * UninitializedPropertyAccessException.
     */
    lateinit var inputMethodManager: InputMethodManager
    /**
     * Null unless recordId was given; onMessageEvent's safe call then yields a null list and
     * recordId becomes -2.
     */
    var usageRecordDao: UsageRecordDao? = null
    /**
     * Read and cleared only in onMessageEvent; the reset sits inside the meditationRecord let, so
     * the flag stays set while no meditation record is loaded.
     */
    var diarySavePending = false
    /**
     * Initialized only when a usage record was found; it is not touched on other paths.
     */
    lateinit var meditationRecordDao: UserMeditationRecordDao
    var presenter: PostUserLessonPresenter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_meditation_tag_diary_check)
        EventBus.getDefault().register(this)
        applyStatusBarStyle()
        recordId = intent.getIntExtra("recordId", -1)
        isFromMeditation = intent.getBooleanExtra("isFromMeditation", false)
        loadingDialog = LoadingDialog(this@MeditationTagDiaryCheckActivity)
        tv_title.text = getString(R.string.diary_edit_title)
        tv_title.setTextColor(getThemedColor(R.color.light_text_lv1_light, R.color.light_text_lv1_dark))
        tv_menu_text.text = getString(R.string.dairy_edit_done)
        tv_menu_text.setTextColor(getThemedColor(R.color.light_btn_bg_light, R.color.light_btn_bg_dark))
        iv_back.setImageResource(R.mipmap.ic_back_colorful)
        iv_back.setOnClickListener(ActivityClickListener(this, 17))
        iv_menu_icon.imageTintList = ColorStateList.valueOf(getThemedColor(R.color.light_text_lv1_light, R.color.light_text_lv1_dark))
        iv_menu_icon.setImageDrawable(getDrawable(R.drawable.vector_drawable_edit_gray))
        iv_menu_icon.visibility = View.VISIBLE
        iv_menu_icon.setOnClickListener(ButtonClickListener(this, 15))
        tv_menu_text.setOnClickListener(ViewClickListener(this, 14))
        if (recordId != -1) {
            usageRecordDao = UsageRecordDao(this)
            // Looks the id up for the current user; if that user has no record with this id, the
            // next line retries with the DAO's latestId, so a stale or foreign id still opens the
            // newest record.
            usageRecord = usageRecordDao!!.getByIdAndUser(AppPreferences.getInstance().userId, recordId)
            if (usageRecord == null) {
                usageRecord = usageRecordDao?.getByIdAndUser(AppPreferences.getInstance().userId, usageRecordDao!!.latestId)
            }
            usageRecord?.let {
                meditationRecordDao = UserMeditationRecordDao(Application.instance!!)
                meditationRecord = meditationRecordDao.getRecordById(it.meditationRecord)
                meditationRecord?.let {
                    // An empty diary means nothing was written yet, so the editor opens directly
                    // instead of showing blank text.
                    if (it.diary != "") {
                        tv_diary.text = it.diary
                    } else {
                        showDiaryEditor()
                    }
                }
            }
        }
        // The presenter reports back through this callback wrapper; the CompositeDisposable set
        // here is what onDestroy disposes.
        var callback = MeditationTagDiaryCallback(this)
        val lessonPresenter = PostUserLessonPresenter(Application.instance!!)
        presenter = lessonPresenter
        lessonPresenter.compositeDisposable = CompositeDisposable()
        lessonPresenter.view = callback
    }

    fun showDiaryEditor() {
        isEditingDiary = true
        et_diary.visibility = View.VISIBLE
        // Seeds the editor with the current diary so the edit starts from the saved text.
        et_diary.setText(tv_diary.text.toString())
        et_diary.requestFocus()
        inputMethodManager = et_diary.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(et_diary, 0)
        tv_diary.visibility = View.GONE
        iv_menu_icon.visibility = View.GONE
        tv_edit_label.visibility = View.GONE
        // setText above runs before the watcher is attached, so the watcher never sees it; this
        // block sets the empty-field title bar state by hand, matching the watcher's empty branch.
        if (tv_diary.text.toString() == "") {
            iv_menu_icon.visibility = View.GONE
            tv_menu_text.visibility = View.GONE
            iv_back.visibility = View.VISIBLE
            tv_back_label.visibility = View.VISIBLE
        }
        // After each change, non-empty text shows the done text and hides back; empty text
        // reverses this, so done is offered only while the field has content.
        et_diary.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s.toString() != "") {
                    iv_menu_icon.visibility = View.GONE
                    tv_menu_text.visibility = View.VISIBLE
                    iv_back.visibility = View.GONE
                    tv_back_label.visibility = View.GONE
                } else {
                    iv_menu_icon.visibility = View.GONE
                    tv_menu_text.visibility = View.GONE
                    iv_back.visibility = View.VISIBLE
                    tv_back_label.visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy so no further events reach a destroyed activity, and
        // disposes any pending presenter requests.
        EventBus.getDefault().unregister(this)
        presenter?.let {
            it.compositeDisposable.dispose()
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        // Reports this screen name to Firebase Analytics on every resume.
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "Diary编辑界面", null)

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Only code 5 is handled, and only when the screen was opened from a meditation.
        if (event.messageCode == 5 && isFromMeditation) {
            val usageRecords = usageRecordDao?.getByUser(AppPreferences.getInstance().userId)
            // -2 marks that no usage record exists for the current user
            recordId = if (usageRecords == null || usageRecords.isEmpty()) {
                -2
            } else {
                // Takes the first element in the order getByUser returns them.
                usageRecords[0].id
            }
            if (diarySavePending) {
                meditationRecord?.let {
                    // Sends the editor's text as it stands when the event arrives, not as it was
                    // when the save was requested.
                    presenter?.updateDiary(it.id, et_diary.text.toString())
                    diarySavePending = false
                }
            }
        }
    }

    companion object { const val DEFAULT_VALUE = 0 }
}
