// Stand-in for the cushion BLE manager of the device maker's SDK: drives a simulated cushion that
// streams a ballistocardiogram (BCG) waveform, heart rate and a seat-contact byte while it collects.
package cn.allenex.ble.cushion

import android.content.Context
import cn.allenex.ble.SimulatedBleLink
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
