/*
 * On a successful goal save, posts the lesson-like category event under two conditions. While a
 * lesson is started, the favorites list must hold exactly one entry; otherwise it must be empty. A
 * null favorites list posts nothing, and the other callbacks are ignored.
 */
package app.ui.handlers

import cn.allenex.flowtime.mvp.view.UserGoalCallback
import cn.allenex.flowtime.mvp.model.MessageEvent
import cn.allenex.flowtime.mvp.model.UserGoalEntity
import cn.allenex.flowtime.ui.activity.MeditationActivity

internal class MeditationGoalCallback(private val activity: MeditationActivity) : UserGoalCallback {
    override fun onGoalSaved(entity: UserGoalEntity?) {
        if (activity.isLessonStarted) {
            if (activity.favoriteLessons != null && activity.favoriteLessons!!.size == 1) {
                MessageEvent.postLessonLikeCategoryEvent()
            }
        } else {
            if (activity.favoriteLessons != null && activity.favoriteLessons!!.size == 0) {
                MessageEvent.postLessonLikeCategoryEvent()
            }
        }
    }

    override fun onGoalUpdated(entity: UserGoalEntity?) {}
    override fun onFetchError(error: String) {}
    override fun onSaveError(error: String) {}
}
