/*
 * Sets up a questionnaire screen where the user picks one of three gender options and then moves
 * on. The name from the launching intent is kept in name. The three option rows and the next
 * button hand their clicks to handler objects built with this activity, and each option row also
 * gets an integer code. updateGenderSelection returns every row to its unchecked look, and gender
 * is exposed as a plain field that other classes can read or write.
 */
package cn.allenex.flowtime.ui.activity

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import androidx.core.content.ContextCompat
import cn.allenex.flowtimezh.R
import com.google.firebase.analytics.FirebaseAnalytics
import app.ui.handlers.BaseActivity
import app.ui.handlers.UserDetailGenderNextAction
import kotlinx.android.synthetic.main.activity_user_detail_gender.*
import app.ui.handlers.ActivityClickListener2
import app.ui.handlers.ViewClickListener
import app.ui.handlers.ViewClickHandler

class UserDetailGenderActivity : BaseActivity() {
    @JvmField var gender: String = ""
    var name: String = ""

    companion object {
        const val DEFAULT_CODE = 0
    }

    /**
     * Resets all three rows to the unchecked background and the same icon tint, while each label
     * keeps its own color. It marks no row as chosen, so calling it after highlighting a row
     * undoes that highlight.
     */
    fun updateGenderSelection() {
        ll_gender_male.background =
                ContextCompat.getDrawable(this,
                        R.drawable.shape_user_info_select_bg_uncheck)
        ll_gender_female.background =
                ContextCompat.getDrawable(this,
                        R.drawable.shape_user_info_select_bg_uncheck)
        ll_gender_other.background =
                ContextCompat.getDrawable(this,
                        R.drawable.shape_user_info_select_bg_uncheck)
        iv_gender_male.imageTintList = ColorStateList.valueOf(getThemedColor(R.color.light_text_lv2_light, R.color.light_text_lv2_dark))
        iv_gender_female.imageTintList = ColorStateList.valueOf(getThemedColor(R.color.light_text_lv2_light, R.color.light_text_lv2_dark))
        iv_gender_other.imageTintList = ColorStateList.valueOf(getThemedColor(R.color.light_text_lv2_light, R.color.light_text_lv2_dark))
        tv_gender_male.setTextColor(getThemedColor(R.color.common_blue2_color_light, R.color.common_blue2_color_dark))
        tv_gender_female.setTextColor(getThemedColor(R.color.common_red2_color_light, R.color.common_red2_color_dark))
        tv_gender_other.setTextColor(getThemedColor(R.color.common_yellow2_color_light, R.color.common_yellow2_color_dark))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_detail_gender)
        applyStatusBarStyle()
        // Falls back to an empty string when the extra is absent, so name is never null.
        name = intent.getStringExtra("name") ?: ""
        tv_title.text = getString(R.string.user_about_you)
        rl_title_bg.setBackgroundColor(this.getThemedColor( R.color.light_bg_lv2_light,  R.color.light_bg_lv2_dark))
        iv_back.setOnClickListener {
            finish()
        }
        btn_gender_next.setOnClickListener(UserDetailGenderNextAction(this))
        ll_gender_male.setOnClickListener(ViewClickListener(this, 27))
        ll_gender_female.setOnClickListener(ActivityClickListener2(this, 22))
        ll_gender_other.setOnClickListener(ViewClickHandler(this, 28))
    }


    override fun onResume() {
        super.onResume()
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this,"冥想问卷性别界面",null)
    }
}
