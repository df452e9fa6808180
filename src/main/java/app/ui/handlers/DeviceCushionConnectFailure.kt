/*
 * Reacts to a failed device connection by logging it. Then, on the UI thread, it shows a toast
 * asking the user to check the device is worn, hides the progress and connect-time views, and
 * shows the connect button labelled 重试 for a retry.
 */
package app.ui.handlers

import analytics.Analytics
import android.view.View
import cn.allenex.flowtime.ui.activity.DeviceCushionActivity
import cn.allenex.flowtimezh.R
import kotlinx.android.synthetic.main.activity_device.*

class DeviceCushionConnectFailure(private val activity: DeviceCushionActivity) : Function1<String, Unit> {
    override fun invoke(result: String) {
        app.bootstrap.AppLogger.instance.log("Bluetooth connect failed","")
        app.bootstrap.AppLogger.info("connect failure")
        activity.runOnUiThread {
            Analytics.toast(activity, "连接失败 请检查是否佩戴")
            activity.pieandroid_progress.visibility = View.GONE
            activity.tv_connect_time.visibility = View.GONE
            activity.btn_connect.visibility = View.VISIBLE
            activity.llProgress.setBackgroundResource(R.drawable.shape_radius_6_solid_tag_select_bg)
            activity.tv_connect.text = "重试"
        }
    }

}
