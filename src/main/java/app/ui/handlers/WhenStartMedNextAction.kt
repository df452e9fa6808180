/*
 * Advances the meditation questionnaire from the start-time screen to the frequency screen. It
 * logs an analytics event, then starts the next activity with name, birth, gender and offset
 * carried forward, plus the chosen start time. The current activity is not finished.
 */
package app.ui.handlers

import analytics.Analytics
import android.content.Intent
import cn.allenex.flowtime.ui.activity.UserDetailHowOftenMedActivity
import cn.allenex.flowtime.ui.activity.UserDetailWhenStartMedActivity
import cn.allenex.flowtime.ui.view.timeruler.TimeRuler
import cn.allenex.flowtimezh.R
import kotlin.jvm.internal.Lambda

class WhenStartMedNextAction(
    @JvmField val activity: UserDetailWhenStartMedActivity,
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        Analytics.onEvent((activity), "4902", "冥想问卷何时开始界面 确定")
        val intent = Intent(activity, UserDetailHowOftenMedActivity::class.java).apply {
            putExtra("name", activity.name)
            putExtra("birth", activity.birth)
            putExtra("gender", activity.gender)
            putExtra("offset", activity.offset)
            // A ruler value N is sent as the string "N-01-01T00:00:00Z", the first instant of that
            // year in UTC.
            putExtra("whenMeditationStart", "${(activity.findCachedViewById(R.id.time_year) as TimeRuler).value}-01-01T00:00:00Z")
        }
        activity.startActivity(intent)
    }
}
