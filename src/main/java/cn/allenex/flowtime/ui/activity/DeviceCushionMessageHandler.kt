/*
 * Logs an incoming message, stores it as the cushion firmware preference, then runs the firmware
 * update check with the owning activity.
 */
package cn.allenex.flowtime.ui.activity

import cn.allenex.flowtime.app.AppPreferences
import app.bootstrap.AppLogger
import cn.allenex.flowtime.utils.MidUtils

class DeviceCushionMessageHandler(val activity: DeviceCushionStatusActivity) : (String) -> Unit {
    override fun invoke(msg: String) {
        AppLogger.log(msg)
        AppPreferences.getInstance().bleCushionFireware = msg
        MidUtils.checkBleFirmwareUpdate(activity)
    }
}
