package cn.allenex.flowtime.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import app.bootstrap.DateFormatUtils
import app.bootstrap.ShareImageHelper
import app.ui.handlers.BaseActivity
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.database.UsageRecordDao
import cn.allenex.flowtimezh.R
import kotlin.math.roundToInt

/**
 * Shares one chart value of a session as an image. Extras: "type" (3 relaxation, 4 respiratory
 * rate), "value" (the chart's average) and "recordId" (the usage record, for the date).
 */
class ShareActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share)
        val type = intent.getIntExtra("type", 0)
        val value = intent.getFloatExtra("value", 0f)
        val recordId = intent.getIntExtra("recordId", -1)
        val title = when (type) {
            3 -> getString(R.string.report_relaxation)
            4 -> getString(R.string.respiratory_rate)
            else -> getString(R.string.journal)
        }
        val record = UsageRecordDao(this).getByIdAndUser(AppPreferences.getInstance().userId, recordId)
        val date = record?.localStartTime?.let {
            DateFormatUtils.convertFormat(it, "yyyy-MM-dd HH:mm:ss", "MM.dd.yyyy")
        } ?: ""
        findViewById<TextView>(R.id.tv_share_title).text = title
        findViewById<TextView>(R.id.tv_share_value).text =
            if (value.isNaN()) "--" else value.roundToInt().toString()
        findViewById<TextView>(R.id.tv_share_date).text = date
        findViewById<TextView>(R.id.tv_share_cancel).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_share_confirm).setOnClickListener {
            val headView = LayoutInflater.from(this).inflate(R.layout.layout_share_head_view, null)
            headView.findViewById<TextView>(R.id.tv_time).text = date
            headView.findViewById<TextView>(R.id.tv_user_name).text =
                "${AppPreferences.getInstance().socialUserName}'s"
            val productView = LayoutInflater.from(this).inflate(R.layout.layout_product_share_view, null)
            ShareImageHelper.share(this, findViewById<ViewGroup>(R.id.fl_share_card), headView, productView)
        }
    }
}
