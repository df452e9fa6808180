package app.ui.handlers

import cn.allenex.flowtime.ui.activity.MeditationBaseActivity
import app.bootstrap.DateFormatUtils

/**
 * Stamps `userLabel` with the current local time and forwards the heart
 * rate to the affective cloud manager while the session is connected.
 */
internal class HeartRateUploadAction(
    private val activity: MeditationBaseActivity,
) : Function1<Int, Unit> {

    override fun invoke(value: Int) {
        val now = System.currentTimeMillis()
        // The stamp is written on every value, even when the session is not connected and nothing
        // is sent.
        activity.userLabel = DateFormatUtils.getFormatTime(now, "yyyy-MM-dd HH:mm:ss")
        if (activity.cloudSession?.isConnected() == true) {
            activity.cloudSession?.affectiveCloudHelper?.enterAffectiveCloudManager?.appendHeartRateData(value)
        }
    }
}
