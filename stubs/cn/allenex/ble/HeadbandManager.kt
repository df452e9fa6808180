// Stand-in for the headband manager of the device maker's BLE SDK: one shared manager per app that
// scans for, connects and controls the (simulated) headband and fans its events out to listeners.
package cn.allenex.ble

import android.content.Context
import java.util.concurrent.CopyOnWriteArrayList

class HeadbandManager(context: Context) {
    companion object {
        @JvmField
        var instance: HeadbandManager? = null

        @JvmStatic
        fun getInstance(context: Context?): HeadbandManager {
            instance?.let { return it }
            synchronized(HeadbandManager::class.java) {
                return instance ?: HeadbandManager(requireNotNull(context) { "context" }).also { instance = it }
            }
        }

        const val STATUS_DISCONNECTED = 0
        const val STATUS_CONNECTED = 1
        const val STATUS_COLLECTING = 2
    }

    @JvmField
    val bleManager = RxBleManager(context)
    val device: RxBleManager get() = bleManager

    private val statusListeners = CopyOnWriteArrayList<(Int) -> Unit>()
    private val readErrorCallbacks = CopyOnWriteArrayList<(String) -> Unit>()

    init {
        bleManager.connectCallbacks.add { notifyStatus(STATUS_CONNECTED) }
        bleManager.disconnectCallbacks.add { notifyStatus(STATUS_DISCONNECTED) }
    }

    val isConnected: Boolean
        @JvmName("isConnectedValue") get() = bleManager.isConnected()

    fun isConnected(): Boolean = bleManager.isConnected()

    private fun notifyStatus(status: Int) = statusListeners.forEach { it(status) }

    private fun readError(error: ((String) -> Unit)?): (String) -> Unit = { message ->
        readErrorCallbacks.forEach { it(message) }
        error?.invoke(message)
    }

    fun addConnectListener(listener: (String) -> Unit) { synchronized(bleManager.connectCallbacks) { bleManager.connectCallbacks.add(listener) } }
    fun removeConnectListener(listener: (String) -> Unit) { synchronized(bleManager.connectCallbacks) { bleManager.connectCallbacks.remove(listener) } }
    fun addDisconnectListener(listener: (String) -> Unit) { synchronized(bleManager.disconnectCallbacks) { bleManager.disconnectCallbacks.add(listener) } }
    fun removeDisconnectListener(listener: (String) -> Unit) { synchronized(bleManager.disconnectCallbacks) { bleManager.disconnectCallbacks.remove(listener) } }
    fun addStatusListener(listener: (Int) -> Unit) { statusListeners.add(listener) }
    fun removeStatusListener(listener: (Int) -> Unit) { statusListeners.remove(listener) }
    fun addContactListener(listener: (Int) -> Unit) { bleManager.contactListeners.add(listener) }
    fun removeContactListener(listener: (Int) -> Unit) { bleManager.contactListeners.remove(listener) }
    fun addRawDataListener(listener: (ByteArray) -> Unit) { bleManager.rawDataListeners.add(listener) }
    fun removeRawDataListener(listener: (ByteArray) -> Unit) { bleManager.rawDataListeners.remove(listener) }
    fun addHeartRateListener(listener: (Int) -> Unit) { bleManager.heartRateListeners.add(listener) }
    fun removeHeartRateListener(listener: (Int) -> Unit) { bleManager.heartRateListeners.remove(listener) }
    fun addBatteryListener(listener: (Int) -> Unit) { bleManager.batteryListeners.add(listener) }
    fun removeBatteryListener(listener: (Int) -> Unit) { bleManager.batteryListeners.remove(listener) }
    fun addReadErrorCallback(callback: (String) -> Unit) { readErrorCallbacks.add(callback) }
    fun removeReadErrorCallback(callback: (String) -> Unit) { readErrorCallbacks.remove(callback) }

    /** Scans, then connects to the device found. */
    fun scanAndConnect(scanned: () -> Unit, scanFailed: (Exception) -> Unit, success: (String) -> Unit, failed: (String) -> Unit) {
        bleManager.scan({ _, _ ->
            scanned()
            bleManager.connect(success, failed)
        }, { scanFailed(IllegalStateException(it)) })
    }

    /** Connects again after a lost link, with the same callbacks as [scanAndConnect]. */
    fun reconnect(scanned: () -> Unit, scanFailed: (Exception) -> Unit, success: (String) -> Unit, failed: (String) -> Unit) {
        if (isConnected()) success(bleManager.macAddress) else scanAndConnect(scanned, scanFailed, success, failed)
    }

    /** Starts streaming samples. */
    fun prepare() {
        val wasCollecting = bleManager.collecting
        bleManager.startCollection()
        if (!wasCollecting && bleManager.collecting) notifyStatus(STATUS_COLLECTING)
    }

    /** Stops streaming samples; the link stays up. */
    fun release() {
        val wasCollecting = bleManager.collecting
        bleManager.stopCollection()
        if (wasCollecting && isConnected()) notifyStatus(STATUS_CONNECTED)
    }

    fun disconnect() = bleManager.disconnect()

    fun readBattery(success: (BatteryInfo) -> Unit, failed: (String) -> Unit) =
        bleManager.readBatteryLevel({ success(BatteryInfo(it)) }, readError(failed))

    /** Reads the hardware version, which decides which firmware applies. */
    fun checkFirmwareUpdate(success: (String) -> Unit, failed: (String) -> Unit) =
        bleManager.readHardware(success, readError(failed))

    fun fetchFirmwareVersion(success: (String) -> Unit, failed: (String) -> Unit) =
        bleManager.readFirmware(success, readError(failed))

    fun setVibration(done: () -> Unit) {
        bleManager.command(RxBleManager.Command.FIND_CONNECTED_DEVICE)
        done()
    }

    fun turnDeviceOff(success: () -> Unit, failed: (String) -> Unit) {
        if (!isConnected()) {
            failed("not connected")
            return
        }
        bleManager.command(RxBleManager.Command.TURN_OFF)
        success()
    }
}
