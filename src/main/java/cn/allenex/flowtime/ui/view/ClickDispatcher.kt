/*
 * Routes a click to one of several behaviours, chosen by the integer kind given at construction,
 * and casts the shared target to the type that kind expects. Kinds 0 to 2 pass the target and view
 * to static handlers, and kinds 3 and 5 open a view's infoUrl in an external viewer. Kind 4
 * switches an affective chart card between inline and full screen, and kinds 6 and 7 toggle one
 * brainwave legend and redraw its chart. Kind 8 and every other value toggle video playback. Each
 * listener is meant to be built with a target whose type matches its kind.
 */
package cn.allenex.flowtime.ui.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View

import kotlin.jvm.functions.Function0

import cn.allenex.flowtimezh.R
import cn.allenex.flowtime.ui.view.verification.VerificationCodeInputView
import cn.allenex.uicomponentsdk.activity.AffectiveLineChartFullScreenActivity
import cn.allenex.uicomponentsdk.realtime.RealtimeBrainwaveView
import cn.allenex.uicomponentsdk.report.ReportAffectiveLineChartCard
import cn.allenex.uicomponentsdk.report.ReportBrainwaveSpectrumView
import cn.allenex.uicomponentsdk.report.SessionBrainwaveStackChart
import cn.allenex.uicomponentsdk.report.TrendBrainwaveChart
import cn.allenex.uicomponentsdk.widget.OptionalBrainChartLegendView

import com.twitter.sdk.android.tweetui.PlayerController
import com.twitter.sdk.android.tweetui.internal.VideoControlView
import com.twitter.sdk.android.tweetui.internal.VideoView


/**
 * The pair is fixed at construction, so a target that does not match its kind fails with
 * ClassCastException on the first click. Any kind outside 0 to 8 falls through to the
 * VideoControlView branch.
 */
class ClickDispatcher(@JvmField val target: Any, @JvmField val kind: Int) : View.OnClickListener {
  override fun onClick(v: View?) {
    when (kind) {
      0 -> MeditationInterruptView.handleClick(target as () -> Unit, v)
      1 -> StatisticsHeartRateVariabilityView.onInfoClick(target as Context, v)
      2 -> {
        VerificationCodeInputView.handleClick(target as VerificationCodeInputView, v)
      }
      3 -> {
        val brainwaveView = target as RealtimeBrainwaveView
        // Android resolves the ACTION_VIEW intent to whichever app handles the URI, and
        // startActivity throws ActivityNotFoundException if no app does.
        val destPage = Uri.parse(brainwaveView.infoUrl)
        brainwaveView.context.startActivity(Intent("android.intent.action.VIEW", destPage))
      }
      4 -> {
        val card = target as ReportAffectiveLineChartCard
        // In full screen the card's context is cast to Activity and finished, which closes the
        // full-screen page. This cast throws if the card is hosted in a non-Activity context.
        if (card.isFullScreen) {
          (card.context as Activity).finish()
        } else {
          // The keys below are plain string literals, so renaming one here also means renaming it
          // wherever these extras are read back.
          val intent = Intent(card.context, AffectiveLineChartFullScreenActivity::class.java)
          intent.putExtra("lineWidth", card.lineWidth)
          intent.putExtra("pointCount", card.pointCount)
          intent.putExtra("timeUnit", card.timeUnit)
          intent.putExtra("highlightLineColor", card.highlightLineColor)
          intent.putExtra("highlightLineWidth", card.highlightLineWidth)
          intent.putExtra("markViewBgColor", card.markViewBgColor)
          intent.putExtra("markViewTitle1", card.markViewTitle1)
          intent.putExtra("markViewTitle2", card.markViewTitle2)
          intent.putExtra("markViewTitleColor", card.markViewTitleColor)
          intent.putExtra("markViewValueColor", card.markViewValueColor)
          intent.putExtra("gridLineColor", card.gridLineColor)
          intent.putExtra("xAxisUnit", card.xAxisUnit)
          intent.putExtra("textColor", card.textColor)
          intent.putExtra("bgColor", card.bgColor)
          intent.putExtra("averageLineColor", card.averageLineColor)
          intent.putExtra("averageLabelBgColor", card.averageLabelBgColor)
          intent.putExtra("labelColor", card.labelColor)
          intent.putExtra("attentionAverage", card.attentionAverage)
          intent.putExtra("relaxationAverage", card.relaxationAverage)
          intent.putExtra("attentionLineColor", card.attentionLineColor)
          intent.putExtra("relaxationLineColor", card.relaxationLineColor)
          // Both data series are converted by toDoubleArray before being put in the intent, because the
          // intent carries extras as the converted type.
          intent.putExtra("attentionData", card.attentionData.toDoubleArray())
          intent.putExtra("relaxationData", card.relaxationData.toDoubleArray())
          card.context.startActivity(intent)
        }
      }
      5 -> {
        val spectrumView = target as ReportBrainwaveSpectrumView
        val destPage1 = Uri.parse(spectrumView.infoUrl)
        spectrumView.context.startActivity(Intent("android.intent.action.VIEW", destPage1))
      }
      6 -> {
        val chart = target as SessionBrainwaveStackChart
        // A checked delta legend can be unchecked only while canUncheckLegend() allows it, but an
        // unchecked one can always be checked again. For example, if canUncheckLegend() is false
        // and delta is checked, the click changes nothing and the chart is not refreshed.
        if (chart.canUncheckLegend() || !chart.findViewById<OptionalBrainChartLegendView>(R.id.legend_delta).mIsChecked) {
          // The flag is read again after the condition, and setCheck stores its inverse.
          // refreshChart then redraws the chart with the new legend state.
          chart.findViewById<OptionalBrainChartLegendView>(R.id.legend_delta).setCheck(!chart.findViewById<OptionalBrainChartLegendView>(R.id.legend_delta).mIsChecked)
          chart.refreshChart()
        }
      }
      7 -> {
        val chart = target as TrendBrainwaveChart
        // Same guarded toggle as kind 6, but applied to the alpha legend of the trend chart.
        if (chart.canUncheckLegend() || !chart.findViewById<OptionalBrainChartLegendView>(R.id.legend_alpha).mIsChecked) {
          chart.findViewById<OptionalBrainChartLegendView>(R.id.legend_alpha).setCheck(!chart.findViewById<OptionalBrainChartLegendView>(R.id.legend_alpha).mIsChecked)
          chart.refreshChart()
        }
      }
      8 -> {
        val controller: PlayerController = target as PlayerController
        // A paused or stopped video is started, and a playing one is paused.
        if (controller.videoView.isPlaying()) {
          controller.videoView.pause()
        } else {
          controller.videoView.start()
        }
      }
      else -> {
        val controlView: VideoControlView = target as VideoControlView
        // Same toggle as kind 8, but reached through the control view's player, which must be a
        // VideoView.
        if ((controlView.player as VideoView).isPlaying()) {
          (controlView.player as VideoView).pause()
        } else {
          (controlView.player as VideoView).start()
        }
        // Runs after the toggle so the control shows the playback state that was just set.
        controlView.updateStateControl()
      }
    }
  }

}
