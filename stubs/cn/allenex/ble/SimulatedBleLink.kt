// Stand-in for the BLE link of the device maker's SDK (no real radio): a simulated device that a
// scan finds, that connects, and that streams plausible samples on a timer while it collects.
package cn.allenex.ble

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.polidea.rxandroidble2.RxBleConnection
import com.polidea.rxandroidble2.RxBleDevice
import com.polidea.rxandroidble2.scan.IsConnectable
import com.polidea.rxandroidble2.scan.ScanCallbackType
import com.polidea.rxandroidble2.scan.ScanResult
import io.reactivex.disposables.Disposable
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList

open class SimulatedBleLink(context: Context, val deviceName: String, macLastByte: Int) {
    companion object {
        /** Whether the simulated device is in range; a scan fails while it is false. */
        @JvmStatic
        @Volatile
        var deviceInRange = true

        /** Time between two sample packets while collecting, in ms. */
        const val PACKET_INTERVAL_MS = 200L
    }

    protected val appContext: Context = context.applicationContext ?: context
    protected val handler = Handler(Looper.getMainLooper())
    val macAddress = String.format("C4:64:E3:7A:%02X:%02X", macLastByte and 255, (macLastByte * 37) and 255)

    @JvmField var connecting = false
    @JvmField var connection: RxBleConnection? = null
    @JvmField val connectCallbacks = ArrayList<(String) -> Unit>()
    @JvmField val connectErrorCallbacks = ArrayList<(String) -> Unit>()
    @JvmField val disconnectCallbacks = ArrayList<(String) -> Unit>()
    @JvmField var scanDelay = 300L
    @JvmField var nearScanDelay = 1000L
    @JvmField var scanNearSubscription: Disposable? = null

    /** Raw sample packets, heart rate (bpm), contact state (0 = good) and battery (percent). */
    @JvmField val rawDataListeners = CopyOnWriteArrayList<(ByteArray) -> Unit>()
    @JvmField val heartRateListeners = CopyOnWriteArrayList<(Int) -> Unit>()
    @JvmField val contactListeners = CopyOnWriteArrayList<(Int) -> Unit>()
    @JvmField val batteryListeners = CopyOnWriteArrayList<(Int) -> Unit>()

    var connectedMac: String? = null
        private set
    var userId: String? = null
    var collecting = false
        private set
    var batteryPercent = 86
        private set
    /** The hardware model, which decides which firmware applies, and the firmware it runs. */
    var hardwareVersion = "1.0.2"
    var firmwareVersion = "1.1.0"
    protected var tick = 0L
        private set
    private var found = false

    private val ticker = object : Runnable {
        override fun run() {
            if (!collecting || connectedMac == null) return
            tick++
            onTick(tick)
            // about one percent per 15 minutes of streaming
            if (tick % 4500L == 0L && batteryPercent > 0) {
                batteryPercent--
                batteryListeners.forEach { it(batteryPercent) }
            }
            handler.postDelayed(this, PACKET_INTERVAL_MS)
        }
    }

    fun isConnected(): Boolean = connectedMac != null

    /** The found device, or null before a scan found it. */
    fun getDevice(): RxBleDevice? {
        if (!found) return null
        val name = deviceName
        val mac = macAddress
        // The returned RxBleDevice answers only getName, getMacAddress, toString, hashCode and
        // equals, and throws UnsupportedOperationException on every other call. In RxAndroidBle, a
        // real RxBleDevice also gives its BluetoothDevice and connection state, and can open a
        // connection through establishConnection.
        return Proxy.newProxyInstance(RxBleDevice::class.java.classLoader, arrayOf(RxBleDevice::class.java)) { proxy, method, args ->
            when (method.name) {
                "getName" -> name
                "getMacAddress" -> mac
                "toString" -> "SimulatedDevice($name, $mac)"
                "hashCode" -> mac.hashCode()
                "equals" -> proxy === args?.get(0)
                else -> throw UnsupportedOperationException("simulated device: ${method.name}")
            }
        } as RxBleDevice
    }

    /** Scans for the device; [found] gets its MAC and RSSI, [error] a message. */
    fun scan(found: ((String, Int) -> Unit)?, error: ((String) -> Unit)?) {
        handler.postDelayed({
            if (deviceInRange) {
                this.found = true
                found?.invoke(macAddress, rssi())
            } else {
                scanFailed(error)
            }
        }, scanDelay)
    }

    /** The signal strength of the device now, in dBm (it wavers a little). */
    protected fun rssi(): Int = -52 - ((tick + System.nanoTime() / 1_000_000) % 7).toInt()

    /** What a scan failure reports. */
    protected open fun scanFailed(error: ((String) -> Unit)?) {
        error?.invoke("scan error")
    }

    /** A scan result for the found device, as the BLE library hands it over. */
    fun scanResult(rssi: Int): ScanResult = ScanResult(
        requireNotNull(getDevice()), rssi, System.nanoTime(), ScanCallbackType.CALLBACK_TYPE_ALL_MATCHES, null, IsConnectable.CONNECTABLE)

    /** Connects to the found device (scanning first if needed); success gets the MAC. */
    fun connect(success: ((String) -> Unit)?, error: ((String) -> Unit)?) {
        if (isConnected()) {
            success?.invoke(macAddress)
            return
        }
        connecting = true
        handler.postDelayed({
            connecting = false
            if (!deviceInRange) {
                connectFailed(error)
                return@postDelayed
            }
            found = true
            connectedMac = macAddress
            connected(success)
            contactListeners.forEach { it(0) }
        }, scanDelay)
    }

    /** Tells the connect callbacks that the link is up. */
    protected open fun connected(success: ((String) -> Unit)?) {
        success?.invoke(macAddress)
        ArrayList(connectCallbacks).forEach { it(macAddress) }
    }

    /** Tells the connect-error callbacks that the device did not answer. */
    protected open fun connectFailed(error: ((String) -> Unit)?) {
        val message = "conn error: device not in range"
        ArrayList(connectErrorCallbacks).forEach { it(message) }
        error?.invoke(message)
    }

    /**
     * Takes a firmware image (device firmware update): the device needs the link and a non-empty
     * image; after writing it, the device restarts on the new version and reports it.
     */
    fun updateFirmware(image: ByteArray, version: String, success: ((String) -> Unit)?, error: ((String) -> Unit)?) {
        handler.postDelayed({
            when {
                !isConnected() -> error?.invoke("dfu error: not connected")
                image.isEmpty() || version.isEmpty() -> error?.invoke("dfu error: empty image")
                else -> {
                    firmwareVersion = version
                    firmwareUpdates++
                    success?.invoke(firmwareVersion)
                }
            }
        }, 200L + image.size / 64)
    }

    /** Firmware images the device has taken. */
    var firmwareUpdates = 0
        private set

    open fun disconnect() {
        val mac = connectedMac ?: return
        stopCollection()
        connectedMac = null
        connection = null
        ArrayList(disconnectCallbacks).forEach { it(mac) }
    }

    fun startCollection() {
        if (collecting || !isConnected()) return
        collecting = true
        handler.postDelayed(ticker, PACKET_INTERVAL_MS)
    }

    fun stopCollection() {
        collecting = false
        handler.removeCallbacks(ticker)
    }

    /** Reads a value off the device after a short delay, or reports that it is not connected. */
    protected fun <T> read(value: () -> T, success: ((T) -> Unit)?, error: ((String) -> Unit)?) {
        handler.postDelayed({
            if (isConnected()) success?.invoke(value()) else error?.invoke("read error: not connected")
        }, 50L)
    }

    fun readHardware(success: ((String) -> Unit)?, error: ((String) -> Unit)?) = read({ hardwareVersion }, success, error)

    fun readFirmware(success: ((String) -> Unit)?, error: ((String) -> Unit)?) = read({ firmwareVersion }, success, error)

    fun readBatteryLevel(success: ((Int) -> Unit)?, error: ((String) -> Unit)?) = read({ batteryPercent }, success, error)

    /** One packet of the device's samples; subclasses emit to the listeners. */
    protected open fun onTick(tick: Long) {}
}
