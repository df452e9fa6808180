/*
 * Handles clicks for sixteen different screens and views through one OnClickListener: kind picks a
 * branch, which casts target to the type it expects and runs that type's handler, so pairing a
 * kind with the wrong target throws ClassCastException. The branches cover a questionnaire answer,
 * device-connection routing, list scrolling, opening a sheet, navigation, delete confirmation,
 * opening URLs, full-screen chart launches, legend toggles, password visibility and posting
 * composed text. The clicked view passed to onClick is never read; every branch works only from
 * target. Kinds 0 to 14 are matched explicitly, and every other value falls through to the
 * composer branch.
 */
package app.ui.handlers

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import analytics.Analytics
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.ui.activity.DeviceCardConnectActivity
import cn.allenex.flowtime.ui.activity.DeviceSelectActivity
import cn.allenex.flowtime.ui.activity.MeditationBaseActivity
import cn.allenex.flowtime.ui.activity.MeditationTagFeelingActivity
import cn.allenex.flowtime.ui.activity.UserDetailHowOftenMedActivity
import cn.allenex.flowtime.ui.fragment.MeditationFragment
import cn.allenex.flowtime.ui.view.CommonButton
import cn.allenex.flowtimezh.R
import cn.allenex.uicomponentsdk.activity.HRVLineChartFullScreenActivity
import cn.allenex.uicomponentsdk.activity.PressureTrendChartFullScreenActivity
import cn.allenex.uicomponentsdk.realtime.RealtimeAffectiveView
import cn.allenex.uicomponentsdk.realtime.RealtimeHeartRateView
import cn.allenex.uicomponentsdk.report.ReportHRLineChartCard
import cn.allenex.uicomponentsdk.report.ReportOptionalBrainwaveSpectrumView
import cn.allenex.uicomponentsdk.report.SessionBrainwaveChart
import cn.allenex.uicomponentsdk.report.SessionBrainwaveStackChart
import cn.allenex.uicomponentsdk.report.TrendPressureChart
import cn.allenex.uicomponentsdk.widget.OptionalBrainChartLegendView
import com.twitter.sdk.android.tweetcomposer.ComposerView
import app.journey.HomeFragment
import app.journey.JourneyFragment
import app.journey.JourneyListFragment
import app.journey.OverviewDetailFragment
import app.journey.StatisticsFragment
import cn.allenex.flowtime.mvp.model.UserLessonEntity

// Shared click listener: kind selects which handler runs on target.
class ViewClickDispatcher(val target: Any, val kind: Int) : android.view.View.OnClickListener {
    override fun onClick(view: android.view.View) {
        when (kind) {
            // Selects the times-a-week answer: logs an analytics event, calls
            // updateFrequencySelection, then gives this button its checked background and text
            // color, enables the done button and stores the answer key.
            0 -> (target as UserDetailHowOftenMedActivity).apply {
                        Analytics.logEvent(this, "5002", "冥想问卷频次界面 一周几次")
                        updateFrequencySelection()
                        // The checked style is set after updateFrequencySelection, so it is the
                        // last styling applied to this button.
                        findViewById<TextView>(R.id.btn_times_a_week).setBackground(
                            ContextCompat.getDrawable(
                                this,
                                R.drawable.shape_user_info_select_bg_check
                            )
                        )
                        findViewById<TextView>(R.id.btn_times_a_week).setTextColor(
                            getThemedColor(
                                R.color.light_btn_text_light,
                                R.color.light_btn_text_dark
                            )
                        )
                        findViewById<CommonButton>(R.id.btn_done).setBtnEnable(true)
                        // howOften stores a key string, not the text shown on the button.
                        howOften = "times_a_week"
                    }
            1 -> (target as HomeFragment).apply {
                        // requireActivity throws if the fragment is detached, so the event is
                        // logged only while it is attached.
                        Analytics.logEvent(requireActivity(), "2801", "Meditation界面 设备连接")

                        // A user who has connected either device type before goes straight to the
                        // card connect screen with the bottom slide-in; otherwise both checks are
                        // false and DeviceSelectActivity opens so a device can be picked first.
                        if (AppPreferences.getInstance().isConnectBefore() || AppPreferences.getInstance().isConnectCushionBefore()) {
                            startActivity(
                                Intent(
                                    activity,
                                    DeviceCardConnectActivity::class.java
                                )
                            )
                            // activity!! requires the fragment to still be attached when the click
                            // arrives.
                            activity!!.overridePendingTransition(
                                R.anim.anim_bottom_in,
                                R.anim.anim_bottom_silent
                            )
                        } else {
                            startActivity(Intent(activity, DeviceSelectActivity::class.java))
                        }
                    }
            2 -> (target as JourneyListFragment).apply {
                        // requireView throws unless the fragment's view exists, so this branch
                        // relies on the list being on screen.
                        val list = requireView().findViewById<RecyclerView>(R.id.rv_journey_list)
                        // Position 0: the reset button scrolls the journey list back to its top.
                        smoothScrollToItem(list, 0)
                    }
            // The host activity must be a MeditationBaseActivity, or the cast throws before
            // scrollLayout is opened.
            3 -> (target as MeditationFragment).apply {
                (activity as MeditationBaseActivity).scrollLayout.open()
            }
            4 -> (target as JourneyFragment).apply {
                // With no attached activity the call is skipped and the click does nothing.
                activity?.finish()
            }
            5 -> (target as OverviewDetailFragment).apply {
                // Forwards the fragment's fromMeditation flag and recordId as extras for
                // MeditationTagFeelingActivity.
                val intent = Intent(activity, MeditationTagFeelingActivity::class.java)
                intent.putExtra("isFromMeditation", fromMeditation)
                intent.putExtra("recordId", recordId)
                startActivity(intent)
            }
            // Confirms a deletion: logs two analytics events, has journalFragment delete its
            // selected items and pass tabStateCallback along, then takes the header out of edit
            // mode.
            6 -> (target as StatisticsFragment).apply {
                Analytics.logEvent(activity!!, "4010", "Statistics 确定删除")

                // tabStateCallback is read on StatisticsFragment before the scope switches to
                // journalFragment.
                val listener = tabStateCallback
                journalFragment!!.apply {
                    Analytics.logEvent(activity!!, "1103", "报表列表界面 删除")
                    if (todayLessons != null) {
                        val idList =
                            todayLessons!!.filter { it.isSelected }.map { it.id }
                        idList.forEach {
                        }
                    }
                    if (headerAdapter != null && headerAdapter!!.data != null) {
                        val idList =
                            headerAdapter!!.data.filterIsInstance<UserLessonEntity>().filter { it.isSelected }
                                .map { it.id }
                    }
                    // The header is reset as soon as this call returns.
                    deleteSelectedItems(listener)
                }
                // Ending edit mode restores the edit label, hides the left text and shows the
                // calendar icon in its place.
                requireView().findViewById<TextView>(R.id.tv_edit).text = getString(R.string.fragment_data_edit)
                requireView().findViewById<TextView>(R.id.tv_left_text).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.iv_calendar).visibility = View.VISIBLE
            }
            7 -> (target as RealtimeAffectiveView).apply {
                // Uri.parse does no validation; any app that handles ACTION_VIEW for the resulting
                // URI receives it, and with no such app startActivity throws
                // ActivityNotFoundException.
                val uri = Uri.parse(url)
                context.startActivity(Intent(Intent.ACTION_VIEW, uri))
            }
            8 -> (target as RealtimeHeartRateView).apply {
                // Same URL launch as kind 7, using the heart-rate view's url.
                val uri = Uri.parse(url)
                context.startActivity(Intent(Intent.ACTION_VIEW, uri))
            }
            9 -> (target as ReportHRLineChartCard).apply {
                // When isFullScreen is set, the click finishes the activity that context is cast
                // to, and the cast throws if context is not an Activity; otherwise every styling
                // and data field is copied into extras and HRVLineChartFullScreenActivity is
                // opened.
                if (isFullScreen) {
                    (context as Activity).finish()
                } else {
                    val intent = Intent(context, HRVLineChartFullScreenActivity::class.java)
                    intent.putExtra("lineWidth", lineWidth)
                    intent.putExtra("pointCount", pointCount)
                    intent.putExtra("timeUnit", timeUnit)
                    intent.putExtra("highlightLineColor", highlightLineColor)
                    intent.putExtra("highlightLineWidth", highlightLineWidth)
                    intent.putExtra("markViewBgColor", markViewBgColor)
                    intent.putExtra("markViewTitle", markViewTitle)
                    intent.putExtra("markViewTitleColor", markViewTitleColor)
                    intent.putExtra("markViewValueColor", markViewValueColor)
                    intent.putExtra("gridLineColor", gridLineColor)
                    intent.putExtra("xAxisUnit", xAxisUnit)
                    intent.putExtra("textColor", textColor)
                    intent.putExtra("bgColor", bgColor)
                    intent.putExtra("averageLineColor", averageLineColor)
                    intent.putExtra("labelColor", labelColor)
                    intent.putExtra("average", average)
                    intent.putExtra("averageBgColor", averageBgColor)
                    intent.putExtra("lineColor", lineColor)
                    intent.putExtra("secondLineColor", secondLineColor)
                    intent.putExtra("lineData", lineData?.toDoubleArray())
                    intent.putExtra("secondLineData", secondLineData?.toDoubleArray())
                    intent.putExtra("cohTime", cohTime)

                    // Launched from the view's context.
                    context.startActivity(intent)
                }
            }
            10 -> (target as ReportOptionalBrainwaveSpectrumView).apply {
                // Toggles the alpha legend, but a checked legend is unchecked only when
                // mAllNotClick is true, while an unchecked legend can always be checked. Example:
                // checked with mAllNotClick false makes the condition false, and nothing changes.
                if (mAllNotClick || !findViewById<OptionalBrainChartLegendView>(R.id.legend_alpha).mIsChecked) {
                    findViewById<OptionalBrainChartLegendView>(R.id.legend_alpha).setCheck(
                        !findViewById<OptionalBrainChartLegendView>(
                            R.id.legend_alpha
                        ).mIsChecked
                    )
                    // Runs only after a real toggle, so an ignored click leaves the chart as it
                    // was.
                    updateData()
                }
            }
            11 -> (target as SessionBrainwaveChart).apply {
                // Same toggle rule as kind 10, applied to the beta legend of
                // SessionBrainwaveChart.
                if (mAllNotClick || !findViewById<OptionalBrainChartLegendView>(R.id.legend_beta).mIsChecked) {
                    findViewById<OptionalBrainChartLegendView>(R.id.legend_beta).setCheck(
                        !findViewById<OptionalBrainChartLegendView>(
                            R.id.legend_beta
                        ).mIsChecked
                    )
                    updateData()
                }
            }
            12 -> (target as SessionBrainwaveStackChart).apply {
                // Same toggle rule again, for the beta legend of the stacked chart.
                if (mAllNotClick || !findViewById<OptionalBrainChartLegendView>(R.id.legend_beta).mIsChecked) {
                    findViewById<OptionalBrainChartLegendView>(R.id.legend_beta).setCheck(
                        !findViewById<OptionalBrainChartLegendView>(
                            R.id.legend_beta
                        ).mIsChecked
                    )
                    updateData()
                }
            }
            13 -> (target as TrendPressureChart).apply {
                // Mirrors kind 9 for the pressure trend chart: it closes when full-screen and
                // otherwise opens PressureTrendChartFullScreenActivity, adding level, axis-line
                // and gradient fields.
                if (isFullScreen) {
                    (context as Activity).finish()
                } else {
                    val intent = Intent(context, PressureTrendChartFullScreenActivity::class.java)
                    intent.putExtra("lineWidth", lineWidth)
                    intent.putExtra("highlightLineColor", highlightLineColor)
                    intent.putExtra("highlightLineWidth", highlightLineWidth)
                    intent.putExtra("markViewBgColor", markViewBgColor)
                    intent.putExtra("markViewTitle", markViewTitle)
                    intent.putExtra("markViewTitleColor", markViewTitleColor)
                    intent.putExtra("markViewValueColor", markViewValueColor)
                    intent.putExtra("gridLineColor", gridLineColor)
                    intent.putExtra("xAxisUnit", xAxisUnit)
                    intent.putExtra("textColor", textColor)
                    intent.putExtra("bgColor", bgColor)
                    intent.putExtra("averageLineColor", averageLineColor)
                    intent.putExtra("labelColor", labelColor)
                    intent.putExtra("average", average)
                    intent.putExtra("averageBgColor", averageBgColor)
                    intent.putExtra("mainColor", mainColor)
                    // Unlike kind 9, lineData is passed without conversion, so its type must match
                    // one of the putExtra overloads.
                    intent.putExtra("lineData", lineData)
                    intent.putExtra("cycle", cycle)
                    intent.putExtra("unit", unit)
                    intent.putExtra("showLevel", showLevel)
                    intent.putExtra("levelBgColor", levelBgColor)
                    intent.putExtra("levelTextColor", levelTextColor)
                    intent.putExtra("xAxisLineColor", xAxisLineColor)
                    intent.putExtra("fillGradientStartColor", fillGradientStartColor)
                    intent.putExtra("fillGradientEndColor", fillGradientEndColor)

                    context.startActivity(intent)
                }
            }
            // Toggles password visibility on the layout's edit text: removing the transformation
            // shows plain text, and setting PasswordTransformationMethod masks it again.
            14 -> (target as com.google.android.material.textfield.TextInputLayout).apply {
                // keep cursor in the same position after toggle
                val passwordField = editText
                if (passwordField != null) {
                    // The position is taken from the selection end, so a selected range collapses
                    // to its end after the toggle; a negative value means no selection and skips
                    // the restore.
                    val selectionStart = passwordField.selectionEnd
                    if (passwordField.transformationMethod is PasswordTransformationMethod) {
                        passwordField.transformationMethod = null
                    } else {
                        passwordField.transformationMethod = PasswordTransformationMethod.getInstance()
                    }
                    if (selectionStart >= 0) {
                        passwordField.setSelection(selectionStart)
                    }
                    // The end icon is refreshed only when the field exists.
                    refreshEndIconDrawableState()
                }
            }
            else -> (target as ComposerView).apply {
                // Any kind above 14 lands here: the composer's current text is handed to its
                // callbacks' onTweetPost.
                callbacks.onTweetPost(getTweetText())
            }
        }
    }
}
