/*
 * Maps play-button state changes onto the meditation activity's session calls. Only changes into
 * PLAYING or PAUSED act. Which start call runs depends on the meditationStarted, mDeviceConnected
 * and preSession flags, read at the moment of the change.
 */
package app.ui.handlers

import cn.allenex.flowtime.ui.activity.MeditationBaseActivity
import cn.allenex.flowtime.ui.view.ProgressPlayButton

/**
 * The play button of a meditation screen: the first play starts the session (with a device, the
 * data sync and contact check come first), later plays resume it and a pause holds it.
 */
class MeditationPlayStateListener(private val activity: MeditationBaseActivity) :
    ProgressPlayButton.ButtonStateCallback {
    override fun onStateChanged(
        currentState: ProgressPlayButton.State,
        previousState: ProgressPlayButton.State
    ) {
        // A repeated state is ignored, so a second PLAYING event cannot start or resume twice.
        if (currentState == previousState) {
            return
        }
        if (currentState == ProgressPlayButton.State.PLAYING) {
            // meditationStarted is checked first, so once a session runs the device flags no
            // longer matter. Without a device the session starts at once. With one, preSession
            // chooses between pausing sync to start and starting sync.
            if (activity.meditationStarted) {
                activity.onSessionResume()
            } else if (!activity.mDeviceConnected) {
                activity.startSession()
            } else if (activity.preSession) {
                activity.pauseSync()
                activity.onSessionStart()
            } else {
                activity.startSync()
            }
        } else if (currentState == ProgressPlayButton.State.PAUSED && activity.meditationStarted) {
            activity.onHeadbandConnected()
        }
    }
}
