/*
 * Stores the user's active-day count on the activity when statistics arrive. A null entity leaves
 * it unchanged, a null count sets 0, and errors are ignored.
 */
package app.ui.handlers

import cn.allenex.flowtime.mvp.view.StatisticsCallback
import cn.allenex.flowtime.mvp.model.StatisticsEntity
import cn.allenex.flowtime.ui.activity.UserDetailHasMedBeforeActivity

class UserDetailStatisticsCallback(val activity: UserDetailHasMedBeforeActivity) : StatisticsCallback {

    override fun onError(error: String) {
        //do nothing
    }

    override fun onSuccess(entity: StatisticsEntity?) {
        entity?.let {
            activity.activeDays = it.activeDays ?: 0
        }
    }
}
