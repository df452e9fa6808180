/*
 * Hosts StatisticsDataFragment in fl_container under a title bar with back and share controls, and
 * reports the screen to Firebase Analytics on each resume.
 */
package cn.allenex.flowtime.ui.activity

import android.os.Bundle
import androidx.core.content.ContextCompat
import cn.allenex.flowtimezh.R
import com.google.firebase.analytics.FirebaseAnalytics
import app.journey.StatisticsDataFragment
import app.ui.handlers.BaseActivity
import app.ui.handlers.ViewClickHandler
import kotlinx.android.synthetic.main.activity_statistics.*

class StatisticsActivity : BaseActivity() {

    // Assigned in setupStatisticsView on every onCreate, to either the restored fragment or a new
    // one.
    lateinit var fragment:StatisticsDataFragment
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_statistics)
        applyStatusBarStyle()
        intent.getLongExtra("recordId",-1)
        initView()
    }

    private fun initView() {
        setupTitle()
        setupStatisticsView()
    }

    private fun setupStatisticsView() {
        // After a recreation, the fragment manager has already put the old fragment back into the
        // container. Reusing it keeps a second copy from being stacked on top.
        val restored = supportFragmentManager.findFragmentById(R.id.fl_container) as? StatisticsDataFragment
        if (restored != null) {
            fragment = restored
            return
        }
        fragment = StatisticsDataFragment()
        // A fresh fragment is added only when none was restored into the container.
        supportFragmentManager.inTransaction {
            add(R.id.fl_container,fragment)
        }
    }

    private fun setupTitle(){
        iv_back.setOnClickListener { onBackPressed() }
        tv_title.text = getString(R.string.statistics)
        iv_menu_icon.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.vector_drawable_share))
        iv_menu_icon.setOnClickListener(ViewClickHandler(this, 27))
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so coming back from another screen logs this screen again.
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this,"统计报表界面",null)
    }

}
