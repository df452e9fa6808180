package app.ui.handlers

import app.bootstrap.DateFormatUtils
import cn.allenex.flowtime.ui.activity.MeditationBaseActivity

/**
 * On each EEG packet, stamps `deviceLabel` with the current local time
 * and forwards the bytes to the affective cloud manager while the session
 * is connected. Once 15 s have passed since `lastActionTime`, clears it
 * and asks the cloud manager to close the socket.
 */
internal class EegUploadAction(
    private val activity: MeditationBaseActivity,
) : Function1<ByteArray, Unit> {

    /**
     * The 15 s check runs on every packet, so the socket closes on the first packet at or after
     * the limit and not on a timer; with no packets it stays open.
     */
    override fun invoke(bytes: ByteArray) {
        val now = System.currentTimeMillis()
        activity.deviceLabel = DateFormatUtils.getFormatTime(now, "yyyy-MM-dd HH:mm:ss")
        if (activity.cloudSession?.isConnected() == true) {
            activity.cloudSession?.affectiveCloudHelper?.enterAffectiveCloudManager?.appendEEGData(bytes)
        }

        val last = activity.lastActionTime
        // A null lastActionTime disables the close, and clearing it below makes the close fire
        // only once until it is set again.
        if (last != null && now - last >= 15000L) {
            activity.lastActionTime = null
            activity.cloudSession?.affectiveCloudHelper?.enterAffectiveCloudManager?.closeWebSocket()
        }
    }
}
