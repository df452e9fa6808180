/*
 * Same flow and layout ids as the brainwave last-seven screen; only the body text resource
 * differs, and the more link opens the same stored address under the same title.
 */
package cn.allenex.flowtime.ui.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import app.ui.handlers.BaseActivity
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtimezh.R
import utils.AppInfoUtils

/**
 * Explains the coherence time average of the last seven sessions, with a link to the full guide.
 */
class CoherenceAverageLast7timesActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_average_last7times)
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.last_7_times)
        // This string is the only thing that sets this screen apart; tv_title, back and the more
        // link behave exactly as in the brainwave variant.
        findViewById<TextView>(R.id.tv_last7_text).text = getString(R.string.last7_coherence_text)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_last7_more).setOnClickListener {
            AppInfoUtils.openWebPage(this, AppPreferences.getInstance().remoteConfigLast7Time, getString(R.string.last_7_times))
        }
    }
}
