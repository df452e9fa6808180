// Stand-in for the cushion BLE manager of the device maker's SDK: drives a simulated cushion that
// streams a ballistocardiogram (BCG) waveform, heart rate and a seat-contact byte while it collects.
package cn.allenex.ble.cushion

import android.content.Context
import app.ble.BleErrorHandler
import app.ble.ConnectSuccessConsumer
import app.ble.NearScanConsumer
import app.ble.NotifyErrorLogger
import app.ble.ScanSuccessConsumer
import cn.allenex.ble.SimulatedBleLink
import com.polidea.rxandroidble2.RxBleConnection
import com.polidea.rxandroidble2.scan.ScanResult
import io.reactivex.disposables.Disposables
import java.lang.reflect.Proxy
import kotlin.math.PI
import kotlin.math.exp
import kotlin.math.roundToInt
import kotlin.math.sin

open class RxBleManager(context: Context) : SimulatedBleLink(context, "Cushion", 0x52) {

    enum class Command { START_COLLECTION, STOP_COLLECTION, FIND_CONNECTED_DEVICE }

    companion object {
        const val SAMPLE_RATE = 50
        const val SAMPLES_PER_PACKET = 10

        @JvmStatic
        fun command(manager: RxBleManager?, command: Command) {
            manager ?: return
            when (command) {
                Command.START_COLLECTION -> manager.startCollection()
                Command.STOP_COLLECTION -> manager.stopCollection()
                Command.FIND_CONNECTED_DEVICE -> if (manager.isConnected()) manager.vibrationCount++
            }
        }

        @JvmStatic
        fun sendCommand(manager: RxBleManager?, command: Command) = command(manager, command)
    }

    /** Seat contact byte (0 = seated) reported with every second packet. */
    @JvmField val contactByteListeners = java.util.concurrent.CopyOnWriteArrayList<(Int) -> Unit>()

    var vibrationCount = 0
        private set

    init {
        hardwareVersion = "2.1.0"
        firmwareVersion = "2.0.0"
    }

    /** The result of the scan that found the cushion, handed on to the connect step. */
    private var lastScan: ScanResult? = null

    /** Scans and connects to the first cushion found, as the SDK does (after [scanDelay]). */
    fun scanAndConnect(scanned: () -> Unit, scanError: (String) -> Unit, success: ((String) -> Unit)?, error: ((String) -> Unit)?) {
        val firstFound = kotlin.jvm.internal.Ref.BooleanRef()
        scan({ _, rssi ->
            scanned()
            lastScan = scanResult(rssi)
            ScanSuccessConsumer(firstFound, this, success, error).accept(lastScan)
        }, scanError)
    }

    /**
     * Scans for [nearScanDelay], keeping the strongest signal, then connects to that cushion, as
     * the SDK's near scan does.
     */
    fun scanNearAndConnect(scanned: () -> Unit, scanError: (String) -> Unit, success: ((String) -> Unit)?, error: ((String) -> Unit)?) {
        val nearest = kotlin.jvm.internal.Ref.ObjectRef<ScanResult>()
        val start = kotlin.jvm.internal.Ref.LongRef().apply { element = System.currentTimeMillis() }
        val done = kotlin.jvm.internal.Ref.BooleanRef()
        val consumer = NearScanConsumer(nearest, start, this, done, { scanned() }, success, error)
        val subscription = Disposables.empty()
        scanNearSubscription = subscription
        fun next() {
            scan({ _, rssi ->
                lastScan = scanResult(rssi)
                consumer.accept(lastScan)
                if (!subscription.isDisposed) next()
            }, scanError)
        }
        next()
    }

    override fun scanFailed(error: ((String) -> Unit)?) =
        BleErrorHandler(this, error, 0).accept(IllegalStateException("device not in range"))

    override fun connected(success: ((String) -> Unit)?) {
        val found = lastScan ?: scanResult(-60)
        // Every call on this connection throws UnsupportedOperationException, except toString,
        // which returns the simulated MAC text. A Proxy also sends equals and hashCode through
        // this handler, so those throw too. A connection from RxAndroidBle instead carries out the
        // GATT reads, writes and notification setups that its methods ask for. In this stub, any
        // call other than toString on the link handed to ConnectSuccessConsumer throws.
        val link = Proxy.newProxyInstance(RxBleConnection::class.java.classLoader, arrayOf(RxBleConnection::class.java)) { _, method, _ ->
            if (method.name == "toString") "SimulatedConnection($macAddress)" else throw UnsupportedOperationException("simulated link: ${method.name}")
        } as RxBleConnection
        ConnectSuccessConsumer(this, success, found).accept(link)
    }

    override fun connectFailed(error: ((String) -> Unit)?) =
        BleErrorHandler(this, error, 1).accept(IllegalStateException("device not in range"))

    /** A link lost while streaming ends the data notifications with an error, which is logged. */
    override fun disconnect() {
        if (collecting) NotifyErrorLogger(null).accept(IllegalStateException("link lost while collecting"))
        super.disconnect()
    }
    private val random = java.util.Random(11L)
    private var heartRate = 64.0
    private var beatPhase = 0.0

    /**
     * One packet: [SAMPLES_PER_PACKET] unsigned 8-bit BCG samples (baseline 128) with one sharp
     * J-wave per heart beat.
     */
    override fun onTick(tick: Long) {
        heartRate = (heartRate + random.nextGaussian() * 0.3).coerceIn(56.0, 78.0)
        val packet = ByteArray(SAMPLES_PER_PACKET)
        for (i in 0 until SAMPLES_PER_PACKET) {
            beatPhase += heartRate / 60.0 / SAMPLE_RATE
            if (beatPhase >= 1.0) beatPhase -= 1.0
            val beat = 70 * exp(-((beatPhase - 0.3) * (beatPhase - 0.3)) / 0.0008)
            val breath = 10 * sin(2 * PI * tick * SAMPLES_PER_PACKET / SAMPLE_RATE / 4.0)
            packet[i] = (128 + beat + breath + random.nextGaussian() * 2).roundToInt().coerceIn(0, 255).toByte()
        }
        rawDataListeners.forEach { it(packet) }
        if (tick % 5L == 0L) {
            heartRateListeners.forEach { it(heartRate.roundToInt()) }
            contactByteListeners.forEach { it(0) }
        }
    }
}
