package cn.allenex.flowtime.ui.activity

import cn.allenex.flowtime.app.AppPreferences
import logger.Logger
import me.MidUtils

class DeviceCushionMessageHandler(val activity: DeviceCushionStatusActivity) : (String) -> Unit {
    override fun invoke(msg: String) {
        // Receives the cushion firmware version, stores it, then runs the firmware update check.
        Logger.log(msg)
        AppPreferences.getInstance().bleCushionFireware = msg
        MidUtils.checkBleFirmwareUpdate(activity)
    }
}
