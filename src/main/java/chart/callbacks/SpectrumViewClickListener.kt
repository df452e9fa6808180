/*
 * Handles clicks for a ReportOptionalBrainwaveSpectrumView, with the action chosen by type. Type 0
 * flips the beta legend's check and redraws the chart. Any other type closes the hosting Activity
 * in full screen. Otherwise it opens the report card popup menu, or calls onIconClick when the
 * menu is disabled. The popup wires ReportMenuItemClickListener for the items and
 * StatisticsOrderListener.altOrderInstance for its dismissal.
 */
package chart.callbacks

import android.app.Activity
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View

import androidx.appcompat.view.SupportMenuInflater
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.PopupMenu

import cn.allenex.flowtimezh.R
import cn.allenex.uicomponentsdk.report.ReportOptionalBrainwaveSpectrumView
import cn.allenex.uicomponentsdk.widget.OptionalBrainChartLegendView

import app.ui.handlers.StatisticsOrderListener

class SpectrumViewClickListener(
    val spectrumView: ReportOptionalBrainwaveSpectrumView,
    val type: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            // toggles the beta legend
            0 -> {
                // Checking an unchecked legend is always allowed; unchecking a checked one needs
                // canUncheckLegend to return true. Otherwise the click does nothing.
                if (spectrumView.canUncheckLegend() || !spectrumView.findViewById<OptionalBrainChartLegendView>(
                        R.id.legend_beta
                    ).mIsChecked
                ) {
                    spectrumView.findViewById<OptionalBrainChartLegendView>(
                        R.id.legend_beta
                    )
                        .setCheck(
                            !spectrumView.findViewById<OptionalBrainChartLegendView>(
                                R.id.legend_beta
                            )
                                .mIsChecked
                        )
                    // Runs only after the legend state actually changed.
                    spectrumView.updateChart()
                }
            }
            else -> {
                // Needs the view's context to be an Activity, or the cast throws.
                if (spectrumView.isFullScreen) {
                    (spectrumView.context as Activity).finish()
                } else {
                    if (spectrumView.isMenuEnabled) {
                        // The clicked view is the popup's anchor and must be non-null.
                        val popup = PopupMenu(spectrumView.context!!, v!!)
                        popup.menu.also { menu ->
                            SupportMenuInflater(spectrumView.context!!).inflate(
                                R.menu.report_card_menu,
                                menu
                            )
                            if (menu is MenuBuilder) {
                                // Without this, MenuBuilder hides item icons in the popup.
                                menu.setOptionalIconsVisible(true)
                            }
                            (0 until menu.size()).forEach { i ->
                                var menuIcon = menu.getItem(i).getIcon()
                                // mutate gives this icon its own state, so the color filter does
                                // not tint other users of the same drawable. Each item in
                                // report_card_menu needs an icon, since a null icon throws here.
                                menuIcon.mutate().colorFilter =
                                    PorterDuffColorFilter(spectrumView.iconColor, PorterDuff.Mode.SRC_ATOP)
                            }
                        }
                        popup.setOnMenuItemClickListener(ReportMenuItemClickListener(spectrumView))
                        popup.setOnDismissListener(StatisticsOrderListener.altOrderInstance)
                        popup.show()
                    } else {
                        // With the menu disabled, the click is handed to the view's own icon
                        // handler.
                        spectrumView.onIconClick()
                    }
                }
            }
        }
    }
}
