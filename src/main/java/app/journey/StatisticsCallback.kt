/*
 * Turns a statistics response into a StatisticsModel and saves it through StatisticsDao. It then
 * posts message code 11 on EventBus, asks ForYouFragment to refresh its adapters, and may show the
 * lesson survey card. A response with a null entity is dropped, as is one that arrives after the
 * activity is gone or finishing. A failure only shows the error message.
 */
package app.journey

import analytics.Analytics
import utils.AppInfoUtils
import cn.allenex.flowtime.mvp.view.StatisticsView
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.database.StatisticsDao
import cn.allenex.flowtime.database.model.StatisticsModel
import cn.allenex.flowtime.mvp.model.MessageEvent
import cn.allenex.flowtime.mvp.model.StatisticsEntity
import org.greenrobot.eventbus.EventBus

internal class StatisticsCallback(
    private val owner: ForYouFragment,
) : StatisticsView {
    override fun onGetStatisticsSuccess(entity: StatisticsEntity?) {
        // owner.activity is checked first, so the requireActivity calls after it cannot throw.
        if (entity == null || owner.activity == null || owner.requireActivity().isFinishing) {
            return
        }
        with(StatisticsDao(owner.requireActivity())) {
            val statisticsModel = StatisticsModel()
            statisticsModel.activeDays = entity.duringTheMonthActiveDate
            // Missing counts default to 0, and a missing user falls back to the stored user id.
            // activeDays is copied without a default.
            statisticsModel.currentStreak = entity.continuousDays ?: 0
            statisticsModel.longestStreak = entity.historyLongestContinuousDays ?: 0
            statisticsModel.totalDays = entity.activeDays ?: 0
            statisticsModel.user = entity.user ?: AppPreferences.getInstance().userId
            statisticsModel.totalLessons = entity.lessons?.size ?: 0
            statisticsModel.totalTime = entity.activeTime ?: 0
            statisticsModel.lessons = AppInfoUtils.convertLessons(entity.lessons)
            save(statisticsModel)
            EventBus.getDefault().post(
                MessageEvent().apply { messageCode = 11 })
            owner.notifyAdapters()
            entity.lessons?.let {
                // A list that contains unguideLessonId needs at least two entries, while a list
                // without it needs only one. For example, [unguideLessonId] is skipped, but
                // [unguideLessonId, 5] reaches the survey call.
                if (it.isNotEmpty() && (if (it.contains<Int?>(owner.unguideLessonId)) it.size >= 2 else it.isNotEmpty())) {
                    // Passes true only when the user has not closed the lesson survey.
                    owner.toggleLessonSurveyCardView(!AppPreferences.getInstance().isLessonsSurveyClose)
                }
            }
        }
    }

    override fun onGetStatisticsFailed(error: String) {
        Analytics.showMessage(Application.getInstance(), error)
    }
}
