/*
 * Logs the birthday-screen confirm event, builds a birth timestamp from the year and month rulers,
 * and opens the next question screen with birth, gender and name.
 */
package app.ui.handlers

import android.content.Intent
import analytics.Analytics
import cn.allenex.flowtime.ui.activity.UserDetailBornActivity
import cn.allenex.flowtime.ui.activity.UserDetailHasMedBeforeActivity
import cn.allenex.flowtime.ui.view.timeruler.TimeRuler
import cn.allenex.flowtimezh.R

class UserDetailBornNextAction(val activity: UserDetailBornActivity) : Function0<Unit> {
    override fun invoke() {
        Analytics.logEvent(activity, "4702", "冥想问卷生日界面 确定")
        val year = (activity.findCachedViewById(R.id.time_year) as TimeRuler).value
        // The month is zero-padded and the day is fixed at the first, so year 1990 and month 3
        // give 1990-03-01T00:00:00Z.
        val month = String.format("%02d", (activity.findCachedViewById(R.id.time_month) as TimeRuler).value)
        val born = "$year-$month-01T00:00:00Z"
        val intent = Intent(activity, UserDetailHasMedBeforeActivity::class.java)
        intent.putExtra("birth", born)
        intent.putExtra("gender", activity.gender)
        intent.putExtra("name", activity.name)
        activity.startActivity(intent)
    }
}
