package app.journey

import cn.allenex.flowtime.mvp.view.UserGoalCallback
import cn.allenex.flowtime.mvp.model.MessageEvent
import cn.allenex.flowtime.mvp.model.UserGoalEntity

/**
 * Posts the lesson-like category event when the liked-category list of
 * [fragment] reaches the size that matches its current state.
 */
internal class LessonLikeCallback(
    private val fragment: JournalFragment,
) : UserGoalCallback {
    override fun onGoalLoaded(entity: UserGoalEntity?) {}
    override fun onLoadFailed(error: String) {}
    /**
     * The event fires only when the list size matches the pending flag, 1 while pending and 0
     * otherwise. A null list never fires it.
     */
    override fun onLessonLikeCheck(entity: UserGoalEntity?) {
        if (fragment.pending) {
            if (fragment.favoriteLessonIds?.size == 1) {
                MessageEvent.postLessonLikeCategoryEvent()
            }
        } else {
            if (fragment.favoriteLessonIds?.size == 0) {
                MessageEvent.postLessonLikeCategoryEvent()
            }
        }
    }
    override fun onSaveFailed(error: String) {}
}
