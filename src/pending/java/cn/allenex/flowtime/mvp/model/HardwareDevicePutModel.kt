package cn.allenex.flowtime.mvp.model

import wc.a_2

/**
 * Defaults let the class be built with no arguments; every field starts as 0 or an empty string.
 */
@a_2(tableName = "hardware_device")
class HardwareDevicePutModel {
    var ID: Int = 0
    var DeviceID: String = ""
    var MAC: String = ""
    var Model: String = ""
    var Type: String = ""
    var Version: String = ""
}
