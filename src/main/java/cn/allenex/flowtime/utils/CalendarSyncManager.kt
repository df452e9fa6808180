package cn.allenex.flowtime.utils

import android.content.Context
import cn.allenex.flowtime.database.CalendarDao
import cn.allenex.flowtime.database.MeditationDao
import cn.allenex.flowtime.database.UserGoalDao
import cn.allenex.flowtime.database.UserLessonRecordDao
import io.reactivex.disposables.CompositeDisposable

/**
 * Holds the DAOs and the subscriptions of the calendar upload that MainActivity runs when lesson
 * records change; one instance per process.
 */
class CalendarSyncManager private constructor(context: Context) {
    val calendarDao: CalendarDao? = CalendarDao(context)
    val userLessonRecordDao: UserLessonRecordDao? = UserLessonRecordDao(context)
    val meditationDao: MeditationDao? = MeditationDao(context)
    val userGoalDao: UserGoalDao? = UserGoalDao(context)
    var disposables: CompositeDisposable? = CompositeDisposable()

    companion object {
        @Volatile
        private var instance: CalendarSyncManager? = null

        @JvmStatic
        fun getInstance(context: Context): CalendarSyncManager =
            instance ?: synchronized(this) {
                instance ?: CalendarSyncManager(context.applicationContext).also { instance = it }
            }
    }
}
