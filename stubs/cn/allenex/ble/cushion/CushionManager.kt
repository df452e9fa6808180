// Stand-in for the cushion manager of the device maker's BLE SDK: one shared manager per app that
// scans for, connects and reads the (simulated) cushion and fans its events out to listeners.
package cn.allenex.ble.cushion

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.ble.ByteBroadcastTask
import app.ble.IntBroadcastTask
import java.util.concurrent.CopyOnWriteArrayList

class CushionManager(context: Context) {
    companion object {
        @JvmField
        var instance: CushionManager? = null

        @JvmStatic
        fun getInstance(context: Context?): CushionManager {
            instance?.let { return it }
            synchronized(CushionManager::class.java) {
                return instance ?: CushionManager(requireNotNull(context) { "context" }).also { instance = it }
            }
        }

        const val STATUS_DISCONNECTED = 0
        const val STATUS_CONNECTED = 1
        const val STATUS_COLLECTING = 2
    }

    /** Connection progress as read by the device screens. */
    inner class BleState {
        val connecting: Boolean get() = bleManager.connecting
        val isConnecting: Boolean get() = bleManager.connecting
    }

    @JvmField val bleManager = RxBleManager(context)
    @JvmField val rxBleManager = bleManager
    val state = BleState()
    val bleState = state
    val name: String get() = bleManager.deviceName

    /** Raw BCG packets, seat-contact bytes (0..255) and heart rate values. */
    @JvmField val dataListeners = bleManager.rawDataListeners
    @JvmField val byteListeners = CopyOnWriteArrayList<(Int) -> Unit>()
    @JvmField val intListeners = CopyOnWriteArrayList<(Int) -> Unit>()
    private val handler = Handler(Looper.getMainLooper())

    private val statusListeners = CopyOnWriteArrayList<(Int) -> Unit>()
    private val batteryListeners = CopyOnWriteArrayList<Pair<(Int) -> Unit, ((String) -> Unit)?>>()

    init {
        bleManager.connectCallbacks.add { statusListeners.forEach { it(STATUS_CONNECTED) } }
        bleManager.disconnectCallbacks.add { statusListeners.forEach { it(STATUS_DISCONNECTED) } }
        bleManager.batteryListeners.add { level -> batteryListeners.forEach { it.first(level) } }
        // The device's seat-contact byte and heart rate reach the listeners on the main thread.
        bleManager.contactByteListeners.add { handler.post(ByteBroadcastTask(it.toByte(), this)) }
        bleManager.heartRateListeners.add { handler.post(IntBroadcastTask(this, it)) }
    }

    val isConnected: Boolean
        @JvmName("isConnectedValue") get() = bleManager.isConnected()

    fun isConnected(): Boolean = bleManager.isConnected()

    fun setUserId(userId: String?) { bleManager.userId = userId }

    fun addConnectListener(listener: (String) -> Unit) { synchronized(bleManager.connectCallbacks) { bleManager.connectCallbacks.add(listener) } }
    fun removeConnectListener(listener: (String) -> Unit) { synchronized(bleManager.connectCallbacks) { bleManager.connectCallbacks.remove(listener) } }
    fun addDisconnectListener(listener: (String) -> Unit) { synchronized(bleManager.disconnectCallbacks) { bleManager.disconnectCallbacks.add(listener) } }
    fun removeDisconnectListener(listener: (String) -> Unit) { synchronized(bleManager.disconnectCallbacks) { bleManager.disconnectCallbacks.remove(listener) } }
    fun addConnectErrorCallback(callback: (String) -> Unit) { synchronized(bleManager.connectErrorCallbacks) { bleManager.connectErrorCallbacks.add(callback) } }
    fun removeConnectErrorCallback(callback: (String) -> Unit) { synchronized(bleManager.connectErrorCallbacks) { bleManager.connectErrorCallbacks.remove(callback) } }
    fun addStatusListener(listener: (Int) -> Unit) { statusListeners.add(listener) }
    fun removeStatusListener(listener: (Int) -> Unit) { statusListeners.remove(listener) }

    /** Scans only; [found] gets the signal strength of the cushion found. */
    fun scan(found: (Int) -> Unit, error: ((String) -> Unit)?) = bleManager.scan({ _, rssi -> found(rssi) }, error)

    /** Connects (at once when the link is up), then hands [success] the cushion's firmware version. */
    fun connect(success: ((String) -> Unit)?, error: ((String) -> Unit)?) =
        bleManager.connect({ bleManager.readFirmware(success, error) }, error)

    /** Scans, then connects to the cushion found. */
    fun scanAndConnect(success: () -> Unit, error: (Exception) -> Unit, connectSuccess: (String) -> Unit, connectError: (String) -> Unit) =
        bleManager.scanAndConnect(success, { error(IllegalStateException(it)) }, connectSuccess, connectError)

    /** The connect card's form: connects to the nearest cushion, scanning again [retries] times. */
    @JvmName("scanAndConnectWithRetry")
    fun scanAndConnect(scanned: () -> Unit, scanFailed: (Exception) -> Unit, success: (String) -> Unit, failed: (String) -> Unit, retries: Int = 0) {
        bleManager.scanNearAndConnect(scanned, { message ->
            if (retries > 0) scanAndConnect(scanned, scanFailed, success, failed, retries - 1) else scanFailed(IllegalStateException(message))
        }, success, failed)
    }

    fun disconnect() = bleManager.disconnect()

    /** Stops streaming samples; the link stays up. */
    fun release() = bleManager.stopCollection()

    fun readHardware(successFunc: (String) -> Unit, errorFunc: ((String) -> Unit)? = null) = bleManager.readHardware(successFunc, errorFunc)
    fun readFirmware(successFunc: (String) -> Unit, errorFunc: ((String) -> Unit)? = null) = bleManager.readFirmware(successFunc, errorFunc)
    fun readDeviceHardware(success: (String) -> Unit, error: ((String) -> Unit)?) = bleManager.readHardware(success, error)
    fun readDeviceFirmware(success: (String) -> Unit, error: ((String) -> Unit)?) = bleManager.readFirmware(success, error)
    fun readBattery(success: (Int) -> Unit, failed: (String) -> Unit) = bleManager.readBatteryLevel(success, failed)

    /** Reports the battery now and on every later change. */
    fun setBatteryListener(batteryFunc: (Int) -> Unit, errorFunc: ((String) -> Unit)?) {
        batteryListeners.clear()
        batteryListeners.add(batteryFunc to errorFunc)
        bleManager.readBatteryLevel(batteryFunc, errorFunc)
    }

    /** Reads the hardware version, which decides which firmware applies. */
    fun checkFirmwareUpdate(success: (String) -> Unit, failed: (String) -> Unit) = bleManager.readHardware(success, failed)
    fun fetchFirmwareVersion(success: (String) -> Unit, failed: (String) -> Unit) = bleManager.readFirmware(success, failed)
}
