package app.journey

import cn.allenex.flowtime.ui.activity.MeditationBaseActivity
import cn.allenex.flowtime.ui.fragment.MeditationFragment
import cn.allenex.flowtime.ui.view.MeditationBrainwaveView
import cn.allenex.flowtime.ui.view.MeditationEmotionView
import cn.allenex.flowtime.ui.view.MeditationHeartView

/**
 * Error callback for a running meditation: updates the activity (except
 * for error code 2), sets the fragment's state flags and shows the
 * message on the brainwave, heart and emotion views.
 */
internal class MeditationErrorHandler(
    private val fragment: MeditationFragment,
) : (String, Int) -> Unit {

    override fun invoke(msg: String, errorCode: Int) {
        // Error code 2 skips onHeadbandConnected; every other code still calls it.
        if (errorCode != 2) {
            (fragment.activity as MeditationBaseActivity).onHeadbandConnected()
        }
        (fragment.activity as MeditationBaseActivity).scrollLayout.collapse()
        // All state flags are forced to true regardless of the error code.
        fragment.isFinished = true
        fragment.isBrainwaveEnabled = true
        fragment.isHrvNormal = true
        fragment.isEmotionEnabled = true
        fragment.isHeartEnabled = true
        fragment.isLoadingShown = true
        fragment.isRealtimeEnabled = true
        // Each view is looked up by tag and skipped if missing or if rootView is null, so only the
        // views present show the message.
        fragment.rootView?.findViewWithTag<MeditationBrainwaveView>("Brainwave")?.showErrorMessage(msg)
        fragment.rootView?.findViewWithTag<MeditationHeartView>("Heart")?.showErrorMessage(msg)
        fragment.rootView?.findViewWithTag<MeditationEmotionView>("Emotion")?.showErrorMessage(msg)
    }
}
