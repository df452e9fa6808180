/*
 * Runs one of twenty-one click actions, chosen by the integer kind fixed at construction and
 * applied to target, which each branch casts to the one type it expects. Some branches log an
 * analytics event and update questionnaire or profile views. Others open bottom sheets or start
 * activities with extras from journey and statistics fragments. Report chart branches either
 * toggle a legend while keeping at least one checked, or switch between inline and full-screen
 * display. No state is kept between clicks beyond what the target holds, so whoever creates the
 * handler must pair each kind with the matching target type.
 */
package app.ui.handlers

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import analytics.Analytics
import app.animation.AlphaTarget
import app.bootstrap.InteractionType
import app.journey.ForYouFragment
import app.journey.JourneyFragment
import app.journey.JourneyListFragment
import app.journey.OverviewDetailFragment
import app.journey.StatisticsFragment
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.database.CalendarDao
import cn.allenex.flowtime.ui.activity.DailyGoalSettingsActivity
import cn.allenex.flowtime.ui.activity.MainActivity
import cn.allenex.flowtime.ui.activity.MeditationBaseActivity
import cn.allenex.flowtime.ui.activity.MeditationTagDiaryCheckActivity
import cn.allenex.flowtime.ui.activity.UnguidePreSettingsActivity
import cn.allenex.flowtime.ui.activity.UserDetailHowOftenMedActivity
import cn.allenex.flowtime.ui.activity.UserProfileActivity
import cn.allenex.flowtime.ui.fragment.MeditationFragment
import cn.allenex.flowtime.ui.view.CommonButton
import cn.allenex.flowtime.ui.view.verification.VerificationCodeInputView
import cn.allenex.flowtimezh.R
import cn.allenex.uicomponentsdk.activity.BarChartFullScreenActivity
import cn.allenex.uicomponentsdk.activity.LineChartFullScreenActivity
import cn.allenex.uicomponentsdk.activity.SessionCommonChartFullScreenActivity
import cn.allenex.uicomponentsdk.realtime.RealtimeAffectiveView
import cn.allenex.uicomponentsdk.realtime.RealtimeLineChartView
import cn.allenex.uicomponentsdk.report.ReportOptionalBrainwaveSpectrumView
import cn.allenex.uicomponentsdk.report.ReportPressureChartCard
import cn.allenex.uicomponentsdk.report.SessionBrainwaveChart
import cn.allenex.uicomponentsdk.report.SessionBrainwaveStackChart
import cn.allenex.uicomponentsdk.report.SessionCommonChart
import cn.allenex.uicomponentsdk.report.TrendBrainwaveChart
import cn.allenex.uicomponentsdk.report.TrendCommonBarChart
import cn.allenex.uicomponentsdk.widget.OptionalBrainChartLegendView
import cn.allenex.uicomponentsdk.widget.RealtimeChartLegendView

/**
 * Click listener shared by several screens; [kind] selects which action runs on [target].
 */
class ClickHandler(val target: Any, val kind: Int) : View.OnClickListener {
    /**
     * Dispatches on kind alone and casts target only inside the chosen branch, so a kind paired
     * with an object of the wrong type throws ClassCastException at click time, not when the
     * handler is built.
     */
    override fun onClick(v: View) {
        when (kind) {
            // Weekly answer on the meditation-frequency questionnaire: logs the event, updates the
            // selection, highlights the weekly button, enables the done button and stores the
            // answer in howOften.
            0 -> run {
                Analytics.logEvent(
                    target as UserDetailHowOftenMedActivity,
                    "5003",
                    "冥想问卷频次界面 每周一次"
                )
                // Runs before btn_weekly is styled, so the background and text colour set next
                // override anything this call does to that button.
                target.updateFrequencySelection()
                target.findViewById<TextView>(R.id.btn_weekly)
                    .setBackground(
                        ContextCompat.getDrawable(
                            target,
                            R.drawable.shape_user_info_select_bg_check
                        )
                    )
                target.findViewById<TextView>(R.id.btn_weekly)
                    .setTextColor(
                        target.getThemedColor(
                            R.color.light_btn_text_light,
                            R.color.light_btn_text_dark
                        )
                    )
                // Enabling done in the same branch that sets howOften below ties the button's
                // availability to a recorded answer.
                target.findViewById<CommonButton>(R.id.btn_done)
                    .setBtnEnable(true)
                target.howOften = "weekly"
            }

            1 -> run {
                Analytics.logEvent(
                    target as UserProfileActivity,
                    "5106",
                    "用户简介界面 生日修改取消"
                )
                // If birthdayPickerView is null, this branch only logs the event.
                target.birthdayPickerView?.dismiss()
            }

            2 -> run {
                val target = target as ForYouFragment
                // The let block ends with startActivity, which returns Unit and not null. So the
                // elvis branch runs only when unguideLessonId is null, and it logs a missing
                // lesson instead of opening the settings screen.
                target.unguideLessonId?.let { id ->
                    target.postUserAction(
                        id,
                        InteractionType.CLICK.value,
                        target.getString(R.string.foryou_meditation_timer_title),
                        0
                    )
                    // activity!! requires the fragment to be attached when clicked; a detached
                    // fragment throws here.
                    Analytics.logEvent(target.activity!!, "2902", "Foryou子界面 无引导课程")
                    // The extras describe the unguided lesson: its id, and its name read from
                    // lessonDao. The For You title and the timer title are passed as the category
                    // and list names, with hasSound false and listPos 0.
                    val intent = Intent(target.activity, UnguidePreSettingsActivity::class.java)
                    intent.putExtra("hasSound", false)
                    intent.putExtra("unguideLessonId", target.unguideLessonId!!)
                    intent.putExtra("categoryName", target.getString(R.string.foryou_title))
                    intent.putExtra("listName", target.getString(R.string.foryou_meditation_timer_title))
                    intent.putExtra("listPos", 0)
                    // getById is called with the id already checked for null above, and its name
                    // is read directly, so the lookup must return a lesson for that id.
                    intent.putExtra("unguideLessonName", target.lessonDao.getById(target.unguideLessonId!!).name)
                    target.startActivity(intent)
                } ?: Analytics.logMessage(target.activity, "Unguided lesson not found!")
            }

            3 -> run {
                val target = target as JourneyListFragment
                // Logs the event before launching the daily goal settings screen from the attached
                // activity.
                Analytics.logEvent(target.activity!!, "4003", "Statistics 目标设置")
                target.startActivity(Intent(target.activity!!, DailyGoalSettingsActivity::class.java))
            }

            4 -> run {
                // The hosting activity must be a MeditationBaseActivity, whose scrollLayout is
                // opened; any other host makes the cast throw.
                val target = target as MeditationFragment
                (target.activity as MeditationBaseActivity).scrollLayout.open()
            }

            5 -> run {
                val target = target as JourneyFragment
                // The calendar list is set up before the bottom sheet is made visible and its
                // state is set to 3.
                target.setupCalendarList()
                target.requireView().findViewById<LinearLayout>(R.id.ll_bottom_sheet)
                    .setVisibility(View.VISIBLE)
                target.bottomSheetBehavior?.setState(3)
                // The cover is made visible, then given ViewClickListeners.ARG_DEFAULT as its
                // click listener, which replaces any listener set earlier on that view.
                target.requireView().findViewById<RelativeLayout>(R.id.rl_cover)
                    .setVisibility(View.VISIBLE)
                target.requireView().findViewById<RelativeLayout>(R.id.rl_cover)
                    .setOnClickListener(ViewClickListeners.ARG_DEFAULT)
            }

            6 -> run {
                val target = target as OverviewDetailFragment
                // Opens the tag diary screen for the fragment's recordId, passing fromMeditation
                // under isFromMeditation.
                val intent = Intent(target.activity, MeditationTagDiaryCheckActivity::class.java)
                intent.putExtra("recordId", target.recordId)
                intent.putExtra("isFromMeditation", target.fromMeditation)
                target.startActivity(intent)
            }

            7 -> run {
                val target = target as StatisticsFragment
                Analytics.logEvent(target.activity!!, "4001", "Statistics 日历")
                CalendarDao(Application.instance!!)
                    .getByUser(AppPreferences.getInstance().getUserId())
                // Unlike kind 5, the calendar sheet and cover belong to MainActivity rather than
                // the fragment's own view, so the host must be a MainActivity, and the cover gets
                // ARG_MAIN instead of ARG_DEFAULT.
                val mainActivity = target.activity as MainActivity
                mainActivity.initCalendarList()
                mainActivity.bottomSheetBehavior?.setState(3)
                mainActivity.findViewById<RelativeLayout>(R.id.rl_cover).setVisibility(View.VISIBLE)
                mainActivity.findViewById<RelativeLayout>(R.id.rl_cover)
                    .setOnClickListener(ViewClickListeners.ARG_MAIN)
            }

            // Delegates to the static reset on VerificationCodeInputView, passing the target.
            8 -> VerificationCodeInputView.reset(target as VerificationCodeInputView)
            9 -> run {
                // The bare cast smart-casts target for the rest of the block; linkUrl is parsed
                // and handed to whatever app handles ACTION_VIEW for that URI.
                target as RealtimeAffectiveView
                val uri = Uri.parse(target.linkUrl)
                target.context.startActivity(Intent(Intent.ACTION_VIEW, uri))
            }

            // Nothing happens when infoClickListener is null.
            10 -> run { (target as RealtimeLineChartView).infoClickListener?.invoke() }

            11 -> run {
                val target = target as ReportOptionalBrainwaveSpectrumView
                // The last checked legend may not be unchecked
                if (!target.hasMultipleChecked() && target.findViewById<OptionalBrainChartLegendView>(R.id.legend_theta).mIsChecked) {
                    return@run
                }
                // Reads mIsChecked again and writes its opposite; onLegendChanged then lets the
                // view react to the new set of checked legends.
                target.findViewById<OptionalBrainChartLegendView>(R.id.legend_theta).setCheck(
                    !target.findViewById<OptionalBrainChartLegendView>(R.id.legend_theta).mIsChecked
                )
                target.onLegendChanged()
            }

            12 -> run {
                val target = target as ReportPressureChartCard
                // In full-screen mode the click closes the hosting activity, so the context must
                // be an Activity. Otherwise it opens LineChartFullScreenActivity with the card's
                // styling.
                if (target.isFullScreen) {
                    (target.context as Activity).finish()
                } else {
                    // Each extra is read from the card at click time, so the full-screen chart
                    // gets the values current at that moment.
                    val intent = Intent(target.context, LineChartFullScreenActivity::class.java)
                    intent.putExtra("lineWidth", target.lineWidth)
                    intent.putExtra("pointCount", target.pointCount)
                    intent.putExtra("timeUnit", target.timeUnit)
                    intent.putExtra("highlightLineColor", target.highlightLineColor)
                    intent.putExtra("highlightLineWidth", target.highlightLineWidth)
                    intent.putExtra("markViewBgColor", target.markViewBgColor)
                    intent.putExtra("markViewTitle", target.markViewTitle)
                    intent.putExtra("markViewTitleColor", target.markViewTitleColor)
                    intent.putExtra("markViewValueColor", target.markViewValueColor)
                    intent.putExtra("gridLineColor", target.gridLineColor)
                    intent.putExtra("xAxisUnit", target.xAxisUnit)
                    intent.putExtra("textColor", target.textColor)
                    intent.putExtra("bgColor", target.bgColor)
                    intent.putExtra("averageLineColor", target.averageLineColor)
                    intent.putExtra("labelColor", target.labelColor)
                    intent.putExtra("average", target.average)
                    intent.putExtra("averageBgColor", target.averageBgColor)
                    intent.putExtra("lineColor", target.lineColor)
                    // lineData is sent as an explicit null. The cast selects the DoubleArray
                    // overload of putExtra, which a bare null could not resolve to.
                    intent.putExtra("lineData", null as DoubleArray?)
                    target.context.startActivity(intent)
                }
            }

            13 -> run {
                val target = target as SessionBrainwaveChart
                // Same keep-one-checked rule as kind 11, written as a positive condition. The
                // alpha legend toggles if another legend is also checked, or if alpha is currently
                // unchecked.
                if (target.hasMultipleChecked() || !target.findViewById<OptionalBrainChartLegendView>(R.id.legend_alpha).mIsChecked) {
                    target.findViewById<OptionalBrainChartLegendView>(R.id.legend_alpha).setCheck(
                        !target.findViewById<OptionalBrainChartLegendView>(R.id.legend_alpha).mIsChecked
                    )
                    target.onLegendChanged()
                }
            }

            14 -> run {
                // Identical to kind 13, applied to the stacked chart's alpha legend.
                val target = target as SessionBrainwaveStackChart
                if (target.hasMultipleChecked() || !target.findViewById<OptionalBrainChartLegendView>(R.id.legend_alpha).mIsChecked) {
                    target.findViewById<OptionalBrainChartLegendView>(R.id.legend_alpha)
                        .setCheck(!target.findViewById<OptionalBrainChartLegendView>(R.id.legend_alpha).mIsChecked)
                    target.onLegendChanged()
                }
            }

            15 -> run {
                val target = target as SessionCommonChart
                // Same full-screen switch as kind 12, with more extras: a second data line, level
                // display and timing settings.
                if (target.isFullScreen) {
                    (target.context as Activity).finish()
                } else {
                    val intent = Intent(target.context, SessionCommonChartFullScreenActivity::class.java)
                    intent.putExtra("lineWidth", target.lineWidth)
                    intent.putExtra("pointCount", target.pointCount)
                    intent.putExtra("timeUnit", target.timeUnit)
                    intent.putExtra("highlightLineColor", target.highlightLineColor)
                    intent.putExtra("highlightLineWidth", target.highlightLineWidth)
                    intent.putExtra("markViewBgColor", target.markViewBgColor)
                    intent.putExtra("markViewTitle", target.markViewTitle)
                    intent.putExtra("markViewTitleColor", target.markViewTitleColor)
                    intent.putExtra("markViewValueColor", target.markViewValueColor)
                    intent.putExtra("gridLineColor", target.gridLineColor)
                    intent.putExtra("xAxisUnit", target.xAxisUnit)
                    intent.putExtra("textColor", target.textColor)
                    intent.putExtra("mainColor", target.mainColor)
                    intent.putExtra("bgColor", target.bgColor)
                    intent.putExtra("averageLineColor", target.averageLineColor)
                    intent.putExtra("labelColor", target.labelColor)
                    intent.putExtra("average", target.average)
                    intent.putExtra("averageBgColor", target.averageBgColor)
                    intent.putExtra("lineColor", target.lineColor)
                    intent.putExtra("secondLineColor", target.secondLineColor)
                    intent.putExtra(
                        "lineData",
                        target.lineData?.toDoubleArray()
                    )
                    intent.putExtra("lineDataAverage", target.lineDataAverage)
                    intent.putExtra(
                        "secondLineData",
                        target.secondLineData?.toDoubleArray()
                    )
                    intent.putExtra("bgLineColor", target.bgLineColor)
                    intent.putExtra("titleDescription", target.titleDescription)
                    intent.putExtra("titleUnit", target.titleUnit)
                    intent.putExtra("isShowLevel", target.isShowLevel)
                    intent.putExtra("levelBgColor", target.levelBgColor)
                    intent.putExtra("levelTextColor", target.levelTextColor)
                    intent.putExtra("startTime", target.startTime)
                    intent.putExtra("dataTotalTime", target.dataTotalTime)
                    intent.putExtra("lineFlagTotalTime", target.lineFlagTotalTime)
                    intent.putExtra("isDataAverageInt", target.isDataAverageInt)
                    target.context.startActivity(intent)
                }
            }

            16 -> run {
                // The keep-one-checked toggle again, applied to the gamma legend.
                val target = target as TrendBrainwaveChart
                if (target.hasMultipleChecked() || !target.findViewById<OptionalBrainChartLegendView>(R.id.legend_gamma).mIsChecked) {
                    target.findViewById<OptionalBrainChartLegendView>(R.id.legend_gamma).setCheck(
                        !target.findViewById<OptionalBrainChartLegendView>(R.id.legend_gamma).mIsChecked
                    )
                    target.onLegendChanged()
                }
            }

            17 -> run {
                val target = target as TrendCommonBarChart
                // Same full-screen switch; here lineData is passed as the chart holds it, without
                // conversion.
                if (target.isFullScreen) {
                    (target.context as Activity).finish()
                } else {
                    val intent = Intent(target.context, BarChartFullScreenActivity::class.java)
                    intent.putExtra("lineWidth", target.lineWidth)
                    intent.putExtra("highlightLineColor", target.highlightLineColor)
                    intent.putExtra("highlightLineWidth", target.highlightLineWidth)
                    intent.putExtra("markViewBgColor", target.markViewBgColor)
                    intent.putExtra("markViewTitle", target.markViewTitle)
                    intent.putExtra("markViewTitleColor", target.markViewTitleColor)
                    intent.putExtra("markViewValueColor", target.markViewValueColor)
                    intent.putExtra("gridLineColor", target.gridLineColor)
                    intent.putExtra("xAxisUnit", target.xAxisUnit)
                    intent.putExtra("textColor", target.textColor)
                    intent.putExtra("bgColor", target.bgColor)
                    intent.putExtra("averageLineColor", target.averageLineColor)
                    intent.putExtra("labelColor", target.labelColor)
                    intent.putExtra("average", target.average)
                    intent.putExtra("averageBgColor", target.averageBgColor)
                    intent.putExtra("mainColor", target.mainColor)
                    intent.putExtra("lineData", target.lineData)
                    intent.putExtra("cycle", target.cycle)
                    intent.putExtra("unit", target.unit)
                    intent.putExtra("showLevel", target.showLevel)
                    intent.putExtra("levelBgColor", target.levelBgColor)
                    intent.putExtra("levelTextColor", target.levelTextColor)
                    intent.putExtra("xAxisLineColor", target.xAxisLineColor)
                    intent.putExtra("isDataTime", target.isDataTime)
                    target.context.startActivity(intent)
                }
            }

            18 -> run {
                val target = target as RealtimeChartLegendView
                // checked is flipped first, then the new value goes to setCheck and to the
                // listener, so both see the same state; a null listener is skipped.
                target.checked = !target.checked
                target.setCheck(target.checked)
                target.onCheckChangeListener?.invoke(target.checked)
            }

            // Delegates the whole click to the AlphaTarget.
            19 -> (target as AlphaTarget).handleClick()

            else -> run {
                // Every kind outside 0 to 19, negatives included, lands here and casts target to
                // the Twitter SDK PlayerController.
                val target = target as com.twitter.sdk.android.tweetui.PlayerController
                // Toggles the call-to-action view: VISIBLE becomes GONE, and any other state,
                // INVISIBLE included, becomes VISIBLE.
                if (target.callToActionView.visibility == View.VISIBLE) {
                    target.callToActionView.visibility = View.GONE
                } else {
                    target.callToActionView.visibility = View.VISIBLE
                }
            }
        }
    }
}
