/*
 * Logs the gender-screen confirm event on every call, but moves to the birthday screen with gender
 * and name only when gender is not an empty string.
 */
package app.ui.handlers

import android.content.Intent
import analytics.Analytics
import cn.allenex.flowtime.ui.activity.UserDetailBornActivity
import cn.allenex.flowtime.ui.activity.UserDetailGenderActivity

class UserDetailGenderNextAction(val activity: UserDetailGenderActivity) : Function0<Unit> {
    override fun invoke() {
        Analytics.logEvent(activity, "4604", "冥想问卷性别界面 确定")
        if (activity.gender != "") {
            val intent = Intent(activity, UserDetailBornActivity::class.java)
            intent.putExtra("gender", activity.gender)
            intent.putExtra("name", activity.name)
            activity.startActivity(intent)
        }
    }
}
