/*
 * Sets up the questionnaire screen asking in which year the user began meditating. It copies name,
 * gender, birth and offset from the launching intent, gives the year ruler a listener built with
 * this activity and a code of 5, and hands the next button's click to a handler given this
 * activity.
 */
package cn.allenex.flowtime.ui.activity

import android.os.Bundle
import app.ui.callbacks.TimePickerListener
import cn.allenex.flowtimezh.R
import com.google.firebase.analytics.FirebaseAnalytics
import app.ui.handlers.BaseActivity
import app.ui.handlers.WhenStartMedNextAction
import kotlinx.android.synthetic.main.activity_user_detail_when_start_med.*

class UserDetailWhenStartMedActivity : BaseActivity() {
    var name: String? = null
    var gender: String? = null
    var birth: String? = null
    var offset: Int = 0
    // A plain field that is not saved to the instance state, so a recreated activity starts with
    // false again and the ruler returns to its default.
    private var yearRulerInitialized = false

    companion object {
        const val DEFAULT_CODE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_detail_when_start_med)
        applyStatusBarStyle()
        name = intent.getStringExtra("name")
        gender = intent.getStringExtra("gender")
        birth = intent.getStringExtra("birth")
        // Reads as 0 when the extra is absent.
        offset = intent.getIntExtra("offset", 0)
        tv_title.text = getString(R.string.user_about_you)
        rl_title_bg.setBackgroundColor(this.getThemedColor( R.color.light_bg_lv2_light,  R.color.light_bg_lv2_dark))
        iv_back.setOnClickListener {
            finish()
        }
        btn_when_start_next.setOnClickListener(WhenStartMedNextAction(this))
        time_year.listener = TimePickerListener(this, 5)
    }

    override fun onResume() {
        super.onResume()
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this,"冥想问卷何时开始界面",null)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Sets the year ruler to this value on the first focus gain only, so an earlier choice
        // is kept when coming back to this screen.
        if(hasFocus && !yearRulerInitialized){
            yearRulerInitialized = true
            // Default ruler position once the window is shown
            time_year.setValueTo(2020.0f)
        }
    }
}
