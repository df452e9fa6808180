/*
 * Shows the questionnaire start screen with a begin button and a blurred tip panel. The back key
 * opens a fresh login task instead of returning to the previous screen.
 */
package cn.allenex.flowtime.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import ui.blur.BlurViewImpl
import cn.allenex.flowtimezh.R
import com.google.firebase.analytics.FirebaseAnalytics
import eightbitlab.com.blurview.RenderScriptBlur
import app.ui.handlers.BaseActivity
import app.ui.handlers.IndexBeginClickListener
import app.ui.handlers.RoundRectOutlineProvider
import kotlinx.android.synthetic.main.activity_user_detail_index.*

class UserDetailIndexActivity : BaseActivity() {
    override fun onBackPressed() {
        // Return to login in a fresh task
        val intent = Intent(this, LoginActivity::class.java)
        // NEW_TASK with CLEAR_TASK removes every activity in the task before login starts, so back
        // from login cannot return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_detail_index)
        applyStatusBarStyle(false)
        btn_begin.setOnClickListener(IndexBeginClickListener(this))
        blur_data_tip.setOverlayColor(getThemedColor( R.color.common_dark_lv4,  R.color.common_dark_lv4))
        // The blur samples the content frame and redraws when it changes. A radius of 25 is the
        // most RenderScript's intrinsic blur allows, and the cast throws if setupWith returns
        // another type.
        val rootView = window.decorView.findViewById<View>(android.R.id.content) as ViewGroup
        (blur_data_tip
            .setupWith(rootView, RenderScriptBlur(this)) as BlurViewImpl).apply {
            this.blurRadius = 25f
            setBlurAutoUpdate(true)
        }
        // Clips the tip panel to the outline the provider supplies.
        rl_data_tip.outlineProvider = RoundRectOutlineProvider()
        rl_data_tip.clipToOutline = true
    }

    override fun onResume() {
        super.onResume()
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this,"冥想问卷主界面",null)
    }

}
