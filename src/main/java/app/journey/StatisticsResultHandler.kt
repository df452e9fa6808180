/*
 * Handles the statistics load callback for the data fragment. Every response first stops the
 * refresh spinner. A non-null result fills the totals, streak and calendar views, saves a
 * StatisticsModel through StatisticsDao, then posts a MessageEvent with code 11. An error is
 * reported to Analytics.
 */
package app.journey

import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import analytics.Analytics
import cn.allenex.flowtime.mvp.view.StatisticsCallback
import utils.AppInfoUtils
import app.bootstrap.DateFormatUtils
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.database.StatisticsDao
import cn.allenex.flowtime.database.UsageRecordDao
import cn.allenex.flowtime.database.model.StatisticsModel
import cn.allenex.flowtime.mvp.model.MessageEvent
import cn.allenex.flowtime.mvp.model.StatisticsEntity
import cn.allenex.flowtime.ui.view.StatisticsCalendarView
import cn.allenex.flowtimezh.R
import org.greenrobot.eventbus.EventBus
import kotlin.math.ceil

class StatisticsResultHandler(private val fragment: StatisticsDataFragment) : StatisticsCallback {
    /**
     * A null result only stops the spinner and leaves every view and stored record unchanged.
     */
    override fun onStatisticsLoaded(result: StatisticsEntity?) {
        (fragment.findCachedViewById(R.id.srl_data) as SwipeRefreshLayout).isRefreshing = false

        if (result != null) {
            val activity = fragment.activity!!
            val db = StatisticsDao(activity)

            // Get total time from local usage records
            val totalTime = UsageRecordDao(activity).getByUser(AppPreferences.getInstance().userId).let {
                // Adds up end minus start for each local record of the current user, in
                // milliseconds; no records gives 0. Integer division happens before ceil, so
                // 150000 ms and 170000 ms both display as 2 minutes.
                var duration = 0L
                for (i in it.indices) {
                    duration += DateFormatUtils.parseTime(it[i].endTime) - DateFormatUtils.parseTime(it[i].startTime)
                }
                duration
            }

            (fragment.findCachedViewById(R.id.tv_total_time) as TextView).text = "${ceil((totalTime / 1000 / 60).toDouble()).toInt()}"
            (fragment.findCachedViewById(R.id.tv_total_lessons) as TextView).text = "${UsageRecordDao(activity).getByUser(AppPreferences.getInstance().userId).size}"
            (fragment.findCachedViewById(R.id.tv_total_days) as TextView).text = "${result.activeDays}"
            // ?: binds tighter than >, so a null streak counts as 0. Only values above 1 use the
            // plural unit; 0 and 1 use the singular one.
            val currentStreakUnit = if (result.continuousDays ?: 0 > 1) {
                fragment.getString(R.string.fragment_count_days_lower)
            } else {
                fragment.getString(R.string.fragment_count_day_lower)
            }
            val longestStreakUnit = if (result.historyLongestContinuousDays ?: 0 > 1) {
                fragment.getString(R.string.fragment_count_days_lower)
            } else {
                fragment.getString(R.string.fragment_count_day_lower)
            }
            (fragment.findCachedViewById(R.id.tv_current_streak) as TextView).text = "${result.continuousDays ?: 0}"
            (fragment.findCachedViewById(R.id.tv_longest_streak) as TextView).text = "${result.historyLongestContinuousDays ?: 0}"
            (fragment.findCachedViewById(R.id.tv_current_streak_unit) as TextView).text = "$currentStreakUnit"
            (fragment.findCachedViewById(R.id.tv_longest_streak_unit) as TextView).text = "$longestStreakUnit"
            (fragment.findCachedViewById(R.id.scv_statistics_calendar) as StatisticsCalendarView).setActiveDays(result.duringTheMonthActiveDate)

            // save the statistics locally
            val model = StatisticsModel()
            // The saved totals come from the result (lessons list size, activeTime), not from the
            // local usage records shown above. Nulls default to 0, and a missing user falls back
            // to the stored userId.
            model.setActiveDays(result.duringTheMonthActiveDate)
            model.setCurrentStreak(result.continuousDays ?: 0)
            model.setLongestStreak(result.historyLongestContinuousDays ?: 0)
            model.setTotalDays(result.activeDays ?: 0)
            model.setUser(result.user ?: AppPreferences.getInstance().userId)
            model.setTotalLessons(result.lessons?.size ?: 0)
            model.setTotalTime(result.activeTime ?: 0)

            model.setLessons(AppInfoUtils.joinLessons(result.lessons))
            db.save(model)

            // Posted only after db.save and only for a non-null result.
            val messageEvent = MessageEvent()
            messageEvent.messageCode = 11
            EventBus.getDefault().post(messageEvent)
        }
    }

    override fun onLoadError(error: String) {
        (fragment.findCachedViewById(R.id.srl_data) as SwipeRefreshLayout).isRefreshing = false
        // Application.instance must be set; otherwise !! throws here.
        Analytics.reportError(Application.instance!!, error)
    }
}
