/*
 * Connects the play button's pause and play states to MeditationActivity playback and to the
 * progressUpdater task that runs on mainHandler.
 */
package app.ui.handlers

import cn.allenex.flowtime.ui.activity.MeditationActivity
import cn.allenex.flowtime.ui.view.ProgressPlayButton
import analytics.Analytics

class MeditationPlayButtonCallback(private val activity: MeditationActivity) : ProgressPlayButton.IOnButtonStateCallback {
    override fun onPause() {
        activity.pausePlayback()
        // Removing progressUpdater stops progress updates while playback is paused.
        activity.mainHandler.removeCallbacks(activity.progressUpdater)
    }

    override fun onPlay() {
        Analytics.trackEvent(activity, "904", "体验 播放按钮")
        activity.resumePlayback()
        // Schedules progressUpdater to run again 50 ms after playback resumes. syncing is cleared
        // afterwards.
        activity.mainHandler.postDelayed(activity.progressUpdater, 50)
        activity.syncing = false
    }
}
