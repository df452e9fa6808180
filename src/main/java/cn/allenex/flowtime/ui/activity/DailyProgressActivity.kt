/*
 * Hosts a JourneyFragment for one day and passes it the "date" extra from the launching intent as
 * its only argument.
 */
package cn.allenex.flowtime.ui.activity

import android.os.Bundle
import app.journey.JourneyFragment
import app.ui.handlers.BaseActivity
import cn.allenex.flowtimezh.R

class DailyProgressActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_daily_progress)
        applyStatusBarStyle(false)
        val fragment = JourneyFragment()

        val bundle:Bundle= Bundle()
        // The extra is required: !! throws if the intent carries no "date".
        bundle.putString("date",intent.getStringExtra("date")!!)
        fragment.arguments=bundle
        val beginTransaction = supportFragmentManager.beginTransaction()
        beginTransaction.replace(R.id.fl_container,fragment)
        beginTransaction.commit()
    }

}
