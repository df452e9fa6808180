/*
 * Shows the brainwave-rhythm report for one usage record, with a back button, a share icon in the
 * title bar and a learn-more link taken from remote configuration. The record comes from the
 * "recordId" extra, or is replaced by the newest stored record when the "isFromMeditation" flag is
 * set.
 */
package cn.allenex.flowtime.ui.activity

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import app.ui.handlers.ActivityClickListener
import app.ui.handlers.BaseActivity
import app.ui.handlers.ViewClickHandler
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.database.UsageRecordDao
import cn.allenex.flowtimezh.R
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.android.synthetic.main.activity_report_detail_brainwave_old.*

class ReportDetailBrainwaveOldActivity : BaseActivity() {
    // Stays -1 when the intent carries no id. It is a public field so the Java click handlers can
    // read it.
    @JvmField var recordId:Int = -1


    companion object Defaults {
        const val defaultCode = 0
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report_detail_brainwave_old)
        applyStatusBarStyle(true)
        recordId = this.intent.getIntExtra("recordId", -1)
        val fileName = this.intent.getStringExtra("fileName")
        //从冥想页进入时使用最新一条记录
        if (this.intent.getBooleanExtra("isFromMeditation", false)) {
            val usageRecordDao = UsageRecordDao(this)
            val recordId = usageRecordDao.getLatestId()
            this.recordId = recordId
        }
        // The status bar and the title background use the same colour pair, so they read as one
        // band.
        window.statusBarColor = getThemedColor(R.color.light_bg_lv3_light, R.color.light_bg_lv3_dark)
        rl_title_bg.setBackgroundColor(
            getThemedColor(
                    R.color.light_bg_lv3_light,
                    R.color.light_bg_lv3_dark))

        iv_back.setOnClickListener(ViewClickHandler(this, 21))
        tv_title.text = getString(R.string.brainwave_rhythms)

        // The menu icon is made visible here and given the share drawable before its click handler
        // is attached.
        iv_menu_icon.visibility = View.VISIBLE
        iv_menu_icon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.vector_drawable_share))

        iv_menu_icon.setOnClickListener(ActivityClickListener(this, 24))


        // The learn-more address is read from preferences each time the screen is created.
        about_brainwave.setLearnMoreUrl(AppPreferences.getInstance().remoteConfigBrainReportInfo)
    }

    override fun onResume() {
        super.onResume()

        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "脑波频谱报表界面", null)

    }
}
