package cn.allenex.flowtime.ui.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import app.ui.handlers.BaseActivity
import cn.allenex.flowtimezh.R

/**
 * The "learn more" page opened from the daily goal and data manager screens.
 */
class GuideActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.guide_title)
        findViewById<TextView>(R.id.tv_guide).text = getString(R.string.guide_text)
    }
}
