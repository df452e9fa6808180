package app.ui.handlers

import app.meditation.callbacks.SensorStateRunnable
import cn.allenex.flowtime.ui.activity.MeditationBaseActivity

/** Posts the received value to [activity] on the UI thread. */
class MeditationProgressCallback(val activity: MeditationBaseActivity) : (Int) -> Unit {
    /**
     * The runnable is built with the received value and the fixed argument 1, and always runs on
     * the UI thread.
     */
    override fun invoke(p: Int) {
        activity.runOnUiThread(SensorStateRunnable(activity, p, 1))
    }
}
