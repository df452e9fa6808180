/*
 * Reacts to a completed device connection by logging it. Then, on the UI thread, it toasts and
 * shows 连接成功, switches the connect background and icon to their active drawables, and tells the
 * user offline tools can now be used. The view changes go through runOnUiThread, so invoke can be
 * called from any thread.
 */
package app.ui.handlers

import analytics.Analytics
import cn.allenex.flowtime.ui.activity.DeviceCushionStatusActivity
import app.bootstrap.AppLogger
import cn.allenex.flowtimezh.R
import kotlinx.android.synthetic.main.activity_device_status.*

class DeviceCushionConnectSuccess(private val activity: DeviceCushionStatusActivity) : Function1<String, Unit> {
    override fun invoke(result: String) {
        app.bootstrap.AppLogger.instance.log("Bluetooth connect complete","")
        AppLogger.info("device connect success")
        activity.runOnUiThread {
            Analytics.toast(activity, "连接成功")
            activity.tv_connect.text = "连接成功"
            activity.ll_connect.setBackgroundResource(R.drawable.shape_radius_10_65cff4_tag_select_bg)
            activity.tv_connect_time.text = "你可以使用线下工具冥想啦"
            activity.connect_icon.setImageResource(R.drawable.ic_pillow_hint_bluetooth_active)
        }

    }

}
