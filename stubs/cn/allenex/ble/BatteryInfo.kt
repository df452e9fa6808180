// Stand-in for the battery reading of the device maker's BLE SDK: level and estimated time left.
package cn.allenex.ble

class BatteryInfo(@JvmField val percent: Int) {
    /** Estimated time left, assuming a full charge lasts [FULL_CHARGE_MINUTES]. */
    @JvmField val hours: Int = percent * FULL_CHARGE_MINUTES / 100 / 60
    @JvmField val minutes: Int = percent * FULL_CHARGE_MINUTES / 100 % 60

    val level: Int get() = percent

    companion object {
        const val FULL_CHARGE_MINUTES = 480
    }
}
