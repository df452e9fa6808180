/*
 * Sets up the questionnaire screen asking whether the user has meditated before. onCreate copies
 * gender, birth and name from the launching intent, builds a UserDao and two presenters on the
 * application instance, and attaches a callback object to each presenter. The two choice buttons
 * and the continue button pass their clicks to handler objects that receive this activity.
 * updateMedSelection returns both choices to their unchecked look, and onDestroy disposes each
 * presenter's subscriptions.
 */
package cn.allenex.flowtime.ui.activity

import android.graphics.Color
import android.os.Bundle
import androidx.core.content.ContextCompat
import cn.allenex.flowtime.database.UserDao
import cn.allenex.flowtime.mvp.presenter.StatisticsPresenter
import cn.allenex.flowtime.mvp.presenter.UserAttributePresenter
import cn.allenex.flowtime.ui.view.LoadingDialog
import cn.allenex.flowtimezh.R
import com.google.firebase.analytics.FirebaseAnalytics
import app.ui.handlers.BaseActivity
import app.ui.handlers.ButtonClickListener
import app.ui.handlers.ViewClickListener
import app.ui.handlers.UserDetailContinueAction
import app.ui.handlers.UserDetailStatisticsCallback
import app.ui.handlers.UserUploadCallback
import kotlinx.android.synthetic.main.activity_user_detail_has_med_before.*

class UserDetailHasMedBeforeActivity : BaseActivity() {
    var userDao: UserDao? = null
    var userAttributePresenter: UserAttributePresenter? = null
    var statisticsPresenter: StatisticsPresenter? = null
    var gender: String? = null
    var birth: String? = null
    var name: String? = null
    // offset, hasMedBefore and activeDays keep their defaults of 0, false and 0 unless code
    // outside this class changes them.
    var offset: Int = 0
    var hasMedBefore: Boolean = false
    var activeDays = 0


    companion object {
        const val DEFAULT_CODE = 0
        const val DEFAULT_VALUE = 0
    }

    // Resets both buttons to the unchecked background and text color; it sets no chosen state
    // itself.
    fun updateMedSelection() {
        btn_never_med.background = ContextCompat.getDrawable(
            this,
            R.drawable.shape_user_info_select_bg_uncheck
        )
        btn_has_med.background = ContextCompat.getDrawable(
            this,
            R.drawable.shape_user_info_select_bg_uncheck
        )
        btn_never_med.setTextColor(this.getThemedColor( R.color.light_text_lv2_light,  R.color.light_text_lv2_dark))
        btn_has_med.setTextColor(this.getThemedColor( R.color.light_text_lv2_light,  R.color.light_text_lv2_dark))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_detail_has_med_before)
        applyStatusBarStyle()
        // Application.instance!! throws if the application instance is null, here and in both
        // presenter constructors below.
        userDao =
            UserDao(
                cn.allenex.flowtime.app.Application.instance!!
            )
        gender = intent.getStringExtra("gender")
        birth = intent.getStringExtra("birth")
        name = intent.getStringExtra("name")
        // loadingDialog is not declared in this class; it gets a dialog bound to this activity
        // here.
        loadingDialog = LoadingDialog(this)
        tv_title.text = getString(R.string.user_about_you)
        rl_title_bg.setBackgroundColor(this.getThemedColor( R.color.light_bg_lv2_light,  R.color.light_bg_lv2_dark))
        iv_back.setOnClickListener {
            finish()
        }
        // Click handlers are set before the presenters exist. No click can reach them early,
        // because clicks are delivered on the main thread only after onCreate returns, and by then
        // both presenters are attached.
        btn_has_med_next.setOnClickListener(UserDetailContinueAction(this))
        btn_never_med.setOnClickListener(ButtonClickListener(this, 29))
        btn_has_med.setOnClickListener(ViewClickListener(this, 28))
        val statisticsCallback = UserDetailStatisticsCallback(this)
        statisticsPresenter = StatisticsPresenter(cn.allenex.flowtime.app.Application.instance!!)
        statisticsPresenter?.attachView(statisticsCallback)
        statisticsPresenter?.initCompositeDisposable()
        statisticsPresenter?.getCompositeDisposable()
        val uploadCallback = UserUploadCallback(this)
        userAttributePresenter = UserAttributePresenter(cn.allenex.flowtime.app.Application.instance!!)
        userAttributePresenter?.attachView(uploadCallback)
        userAttributePresenter?.initCompositeDisposable()
    }

    override fun onDestroy() {
        // Subscriptions are disposed before super.onDestroy, so no pending result reaches a
        // callback that holds the destroyed activity. The statistics presenter's container is
        // disposed directly and the attribute presenter's through disposeAll.
        statisticsPresenter?.mCompositeDisposable?.dispose()
        userAttributePresenter?.disposeAll()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this,"冥想问卷有无经验界面",null)
    }
}
