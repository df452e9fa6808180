/*
 * Hosts the journey history screen. It sets the layout and status bar style, closes on the back
 * button, titles the page, and keeps one JourneyListFragment in fl_container, with a reference
 * held in historyFragment.
 */
package cn.allenex.flowtime.ui.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import app.journey.JourneyListFragment
import app.ui.handlers.BaseActivity

import cn.allenex.flowtimezh.R

import com.google.firebase.analytics.FirebaseAnalytics

class RecordHistoryActivity : BaseActivity() {
    /**
     * Stays null until onCreate, then points at the fragment being shown, whether restored or new.
     */
    var historyFragment: JourneyListFragment? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_record_history)
        applyStatusBarStyle()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.journey)
        // The fragment is added only when none was restored, so after a configuration change the
        // restored fragment is reused and the container holds a single one.
        val restoredFragment =
            supportFragmentManager.findFragmentById(R.id.fl_container) as? JourneyListFragment
        historyFragment =
            restoredFragment ?: JourneyListFragment()
        if (restoredFragment == null) supportFragmentManager.beginTransaction().add(
            R.id.fl_container,
            historyFragment!!
        ).commit()
    }

    override fun onResume() {
        super.onResume()
        // Reports the screen name to Firebase Analytics on every resume, so coming back to this
        // screen reports it again.
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "\u62a5\u8868\u5217\u8868\u754c\u9762", null)
    }
}
