/*
 * A Runnable that performs one of three updates on a meditation fragment, chosen by the integer
 * type fixed at construction. Type 0 shows the loading cover on the brainwave spectrum. Type 1
 * switches the emotion view to realtime attention and relaxation. Any other value runs the
 * post-connection sequence: it ends the device network session, restores or initialises the cloud
 * session, swaps the minibar from disconnected to connected, hides sample data and shows loading
 * covers.
 */
package app.journey

import android.view.View
import android.widget.RelativeLayout
import app.bootstrap.AppLogger
import app.report.NetworkStateReporter
import cn.allenex.flowtime.ui.activity.MeditationBaseActivity
import cn.allenex.flowtime.ui.fragment.MeditationFragment
import cn.allenex.flowtime.ui.view.MeditationBrainwaveView
import cn.allenex.flowtime.ui.view.MeditationEmotionView
import cn.allenex.flowtime.ui.view.MeditationHeartView
import cn.allenex.flowtimezh.R

class MeditationUpdateTask(private val fragment: MeditationFragment, private val type: Int) : Runnable {
    override fun run() {
        when (type) {
            0 -> {
                // Views are found by tag under rootView; if the root or the tagged view is absent,
                // the call is skipped without error.
                fragment.rootView?.findViewWithTag<MeditationBrainwaveView>("Brainwave")?.showBrainwaveSpectrumLoadingCover()
            }
            1 -> {
                fragment.rootView?.findViewWithTag<MeditationEmotionView>("Emotion")?.showRealtimeAttentionAndRelaxation()
            }
            else -> {
                AppLogger.getLogger().log("Bluetooth connect complete", "")
                fragment.updateInterruptView()
                NetworkStateReporter.instance?.endSession("device")
                // An initialised session is restored and an uninitialised one is initialised. The
                // cast and the !! throw if the host activity is not a MeditationBaseActivity or
                // has no cloud session.
                if ((fragment.activity as MeditationBaseActivity).cloudSession!!.isInit) {
                    AppLogger.getLogger().log("AffectiveCloud restore", "")
                    (fragment.activity as MeditationBaseActivity).cloudSession!!.restoreCloud(3)
                } else {
                    AppLogger.getLogger().log("AffectiveCloud init", "")
                    (fragment.activity as MeditationBaseActivity).cloudSession!!.initCloud(1)
                }
                (fragment.findCachedViewById(R.id.rl_minibar_disconnect) as RelativeLayout).visibility = View.GONE
                (fragment.findCachedViewById(R.id.rl_minibar_connect) as RelativeLayout).visibility = View.VISIBLE
                fragment.rootView?.findViewWithTag<MeditationEmotionView>("Emotion")?.hideSampleData()
                fragment.rootView?.findViewWithTag<MeditationHeartView>("Heart")?.hideSampleData()
                fragment.rootView?.findViewWithTag<MeditationHeartView>("Heart")?.hideHRVSampleData()
                fragment.rootView?.findViewWithTag<MeditationBrainwaveView>("Brainwave")?.hideSampleData()
                fragment.showLoadingCovers()
            }
        }
    }
}
