package app.ui.handlers

import cn.allenex.flowtime.ui.activity.MeditationBaseActivity

/**
 * Sets `meditationStarted` once a device MAC arrives.
 */
internal class MacSelectedHandler(
    private val activity: MeditationBaseActivity,
) : Function1<String, Unit> {

    /**
     * The MAC value is not used; its arrival alone marks the session started.
     */
    override fun invoke(mac: String) {
        activity.meditationStarted = true
    }
}
