package cn.allenex.flowtime.ui.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.ui.activity.WebActivity
import cn.allenex.flowtimezh.R

/**
 * Heart rate variability card of the statistics page; its info button opens the HRV report
 * explanation page.
 */
class StatisticsHeartRateVariabilityView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        /** The info button's click: opens the HRV explanation in the web page. */
        @JvmStatic
        fun onInfoClick(context: Context, v: View?) {
            context.startActivity(
                Intent(context, WebActivity::class.java)
                    .putExtra("webTitle", context.getString(R.string.hrv))
                    .putExtra("url", AppPreferences.getInstance().hrvReportInfoUrl)
            )
        }
    }
}
