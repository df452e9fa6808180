/*
 * Sets up the questionnaire screen for entering a name. The back arrow closes it, edits to the
 * name field go to a text watcher, and the next button hands its click to a handler; the watcher
 * and the handler are both built with this activity.
 */
package cn.allenex.flowtime.ui.activity

import android.os.Bundle
import cn.allenex.flowtimezh.R
import app.ui.handlers.BaseActivity
import app.ui.handlers.UserNameNextAction
import app.ui.handlers.UserNameTextWatcher
import kotlinx.android.synthetic.main.activity_user_detail_name.*

class UserDetailNameActivity : BaseActivity() {
    companion object {
        const val DEFAULT_CODE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_detail_name)
        applyStatusBarStyle()
        tv_title.text = getString(R.string.user_about_you)
        rl_title_bg.setBackgroundColor(this.getThemedColor( R.color.light_bg_lv2_light,  R.color.light_bg_lv2_dark))
        iv_back.setOnClickListener {
            finish()
        }
        et_name.addTextChangedListener(UserNameTextWatcher(this))
        btn_name_next.setOnClickListener(UserNameNextAction(this))
    }


}
