/*
 * Mutable hardware device record that ORMLite maps to the hardware_device table; every field
 * starts at zero or empty.
 */
package cn.allenex.flowtime.mvp.model

import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "hardware_device")
class HardwareDevicePutModel {
    var ID: Int = 0
    var DeviceID: String = ""
    var MAC: String = ""
    var Model: String = ""
    var Type: String = ""
    var Version: String = ""
}
