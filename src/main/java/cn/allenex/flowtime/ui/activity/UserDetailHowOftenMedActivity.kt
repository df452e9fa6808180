/*
 * Sets up the questionnaire screen where the user chooses how often they meditate. onCreate copies
 * name, gender, birth, offset and whenMeditationStart from the launching intent. It then builds a
 * UserDao and a UserAttributePresenter on the application instance and attaches an upload callback
 * to the presenter. The four frequency buttons and the done button pass their clicks to handler
 * objects given this activity, and each frequency button also gets an integer code.
 * updateFrequencySelection returns all four buttons to their unchecked look.
 */
package cn.allenex.flowtime.ui.activity

import android.graphics.Color
import android.os.Bundle
import androidx.core.content.ContextCompat
import cn.allenex.flowtime.database.UserDao
import cn.allenex.flowtime.mvp.presenter.UserAttributePresenter
import cn.allenex.flowtime.ui.view.LoadingDialog
import cn.allenex.flowtimezh.R
import com.google.firebase.analytics.FirebaseAnalytics
import app.ui.handlers.BaseActivity
import app.ui.handlers.UserDetailHowOftenMedAction
import app.ui.handlers.UserDetailUploadCallback
import kotlinx.android.synthetic.main.activity_user_detail_how_often_med.*
import app.ui.handlers.ViewClickHandler
import app.ui.handlers.ViewClickDispatcher
import app.ui.handlers.ClickHandler
import app.ui.handlers.ViewClickListener

class UserDetailHowOftenMedActivity : BaseActivity() {
    var userAttributePresenter: UserAttributePresenter? = null
    var name: String? = null
    var gender: String? = null
    var birth: String? = null
    var offset: Int = 0
    var whenMeditationStart: String? = null
    /**
     * Starts empty and is not assigned in this class, so it stays empty until outside code sets
     * it.
     */
    var howOften: String = ""
    var userDao: UserDao? = null

    companion object {
        const val DEFAULT_CODE = 0
    }

    /**
     * Resets all four buttons to the unchecked background and text color without marking any as
     * chosen, so a highlight applied before this call is undone.
     */
    fun updateFrequencySelection() {
        btn_daily.background = ContextCompat.getDrawable(
            this,
            R.drawable.shape_user_info_select_bg_uncheck
        )
        btn_times_a_week.background = ContextCompat.getDrawable(
            this,
            R.drawable.shape_user_info_select_bg_uncheck
        )
        btn_weekly.background = ContextCompat.getDrawable(
            this,
            R.drawable.shape_user_info_select_bg_uncheck
        )
        btn_time_to_time.background = ContextCompat.getDrawable(
            this,
            R.drawable.shape_user_info_select_bg_uncheck
        )
        btn_daily.setTextColor(this.getThemedColor( R.color.light_text_lv2_light,  R.color.light_text_lv2_dark))
        btn_times_a_week.setTextColor(this.getThemedColor( R.color.light_text_lv2_light,  R.color.light_text_lv2_dark))
        btn_weekly.setTextColor(this.getThemedColor( R.color.light_text_lv2_light,  R.color.light_text_lv2_dark))
        btn_time_to_time.setTextColor(this.getThemedColor( R.color.light_text_lv2_light,  R.color.light_text_lv2_dark))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_detail_how_often_med)
        applyStatusBarStyle()
        // Application.instance!! throws if the application instance is null, as does the presenter
        // constructor below.
        userDao =
            UserDao(
                cn.allenex.flowtime.app.Application.instance!!
            )
        name = intent.getStringExtra("name")
        gender = intent.getStringExtra("gender")
        birth = intent.getStringExtra("birth")
        // A missing offset extra reads as 0, while the string extras read as null when absent.
        offset = intent.getIntExtra("offset", 0)
        whenMeditationStart = intent.getStringExtra("whenMeditationStart")
        // loadingDialog is not declared in this class; it gets a dialog bound to this activity
        // here.
        loadingDialog = LoadingDialog(this)
        tv_title.text = getString(R.string.user_about_you)
        rl_title_bg.setBackgroundColor(this.getThemedColor( R.color.light_bg_lv2_light,  R.color.light_bg_lv2_dark))
        iv_back.setOnClickListener {
            finish()
        }
        btn_done.setOnClickListener(UserDetailHowOftenMedAction(this))
        btn_daily.setOnClickListener(ViewClickHandler(this, 29))
        btn_times_a_week.setOnClickListener(ViewClickDispatcher(this, 0))
        btn_weekly.setOnClickListener(ClickHandler(this, 0))
        btn_time_to_time.setOnClickListener(ViewClickListener(this, 29))
        val uploadCallback = UserDetailUploadCallback(this)
        // The presenter gets its view attached and its disposable container set up after the click
        // handlers are wired. Clicks only arrive once onCreate has returned, so the presenter is
        // ready before any click is handled.
        userAttributePresenter = UserAttributePresenter(cn.allenex.flowtime.app.Application.instance!!)
        userAttributePresenter?.attachView(uploadCallback)
        userAttributePresenter?.initCompositeDisposable()
    }

    override fun onResume() {
        super.onResume()
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this,"冥想问卷冥想频次界面",null)
    }
}
