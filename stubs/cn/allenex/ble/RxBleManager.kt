// Stand-in for the headband BLE manager of the device maker's SDK: drives a simulated headband
// that streams two-channel EEG packets, heart rate and electrode contact while it collects.
package cn.allenex.ble

import android.content.Context
import kotlin.math.PI
import kotlin.math.roundToInt
import kotlin.math.sin

open class RxBleManager(context: Context) : SimulatedBleLink(context, "Headband", 0x31) {

    enum class Command { START_COLLECTION, STOP_COLLECTION, FIND_CONNECTED_DEVICE, TURN_OFF }

    /** Times the device was asked to vibrate (FIND_CONNECTED_DEVICE). */
    var vibrationCount = 0
        private set
    private val random = java.util.Random(7L)

    fun command(command: Command) {
        when (command) {
            Command.START_COLLECTION -> startCollection()
            Command.STOP_COLLECTION -> stopCollection()
            Command.FIND_CONNECTED_DEVICE -> if (isConnected()) vibrationCount++
            Command.TURN_OFF -> disconnect()
        }
    }

    fun readDeviceHardware(success: ((String) -> Unit)?, error: ((String) -> Unit)?) = readHardware(success, error)

    fun readDeviceFirmware(success: ((String) -> Unit)?, error: ((String) -> Unit)?) = readFirmware(success, error)

    /**
     * One packet: [SAMPLES_PER_PACKET] left/right pairs of signed 16-bit big-endian samples in
     * 0.1 uV, a mix of theta, alpha and beta rhythms plus noise.
     */
    override fun onTick(tick: Long) {
        val packet = ByteArray(SAMPLES_PER_PACKET * 4)
        for (i in 0 until SAMPLES_PER_PACKET) {
            val t = ((tick - 1) * SAMPLES_PER_PACKET + i).toDouble() / SAMPLE_RATE
            val left = 12 * sin(2 * PI * 6 * t) + 22 * sin(2 * PI * 10 * t) + 6 * sin(2 * PI * 20 * t) + random.nextGaussian() * 3
            val right = 10 * sin(2 * PI * 6 * t + 0.4) + 18 * sin(2 * PI * 10 * t + 0.2) + 8 * sin(2 * PI * 21 * t) + random.nextGaussian() * 3
            putSample(packet, i * 4, left)
            putSample(packet, i * 4 + 2, right)
        }
        rawDataListeners.forEach { it(packet) }
        if (tick % 5L == 0L) {
            val heartRate = (68 + 4 * sin(tick / 150.0) + random.nextGaussian()).roundToInt()
            heartRateListeners.forEach { it(heartRate) }
            contactListeners.forEach { it(0) }
        }
    }

    private fun putSample(packet: ByteArray, offset: Int, microVolts: Double) {
        val v = (microVolts * 10).roundToInt().coerceIn(-32768, 32767)
        packet[offset] = (v shr 8).toByte()
        packet[offset + 1] = v.toByte()
    }

    companion object {
        const val SAMPLE_RATE = 250
        const val SAMPLES_PER_PACKET = 50
    }
}
