/*
 * Forwards the bad-signal value to a sensor-check task run on the meditation activity's UI thread.
 */
package app.ui.handlers

import cn.allenex.flowtime.ui.activity.MeditationBaseActivity

class MeditationBaseIntHandler(val activity: MeditationBaseActivity) : Function1<Int, Unit> {
    override fun invoke(badSignal: Int) {
        activity.runOnUiThread(SensorCheckTask(activity, badSignal))
    }
}
