package cn.allenex.flowtime.ui.activity

import android.os.Bundle
import app.ui.callbacks.TimePickerListener
import cn.allenex.flowtimezh.R
import com.google.firebase.analytics.FirebaseAnalytics
import app.ui.handlers.BaseActivity
import app.ui.handlers.UserDetailBornNextAction
import kotlinx.android.synthetic.main.activity_user_detail_born.*
import listeners.YearChangeListener

class UserDetailBornActivity : BaseActivity() {
    var gender: String? = null
    var name: String? = null
    private var rulersInitialized = false

    companion object {
        const val DEFAULT_CODE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_detail_born)
        applyStatusBarStyle()
        // Both extras may be absent; getStringExtra then returns null, which is why gender and
        // name are nullable here.
        gender = intent.getStringExtra("gender")
        name = intent.getStringExtra("name")
        rl_title_bg.setBackgroundColor(this.getThemedColor( R.color.light_bg_lv2_light,  R.color.light_bg_lv2_dark))
        tv_title.text = getString(R.string.user_about_you)
        iv_back.setOnClickListener {
            finish()
        }
        btn_born_next.setOnClickListener(UserDetailBornNextAction(this))
        time_year.listener = YearChangeListener(this)
        time_month.listener = TimePickerListener(this, 4)
    }

    override fun onResume() {
        super.onResume()
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this,"冥想问卷生日界面",null)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Focus is gained again every time this window comes back to the foreground, not only the
        // first time. The rulers are therefore set to these values only on the first focus.
        if(hasFocus && !rulersInitialized){
            rulersInitialized = true
            // Default ruler positions once the window is shown
            time_month.setValueTo(6.0f)
            time_year.setValueTo(1986.0f)
        }
    }
}
