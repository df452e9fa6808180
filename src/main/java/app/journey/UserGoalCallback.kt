/*
 * On a loaded user goal, may post a lesson-like category event depending on how many favourite ids
 * the overview detail fragment holds; other callbacks do nothing.
 */
package app.journey

import cn.allenex.flowtime.mvp.view.UserGoalListener
import cn.allenex.flowtime.mvp.model.MessageEvent
import cn.allenex.flowtime.mvp.model.UserGoalEntity

class UserGoalCallback(private val owner: OverviewDetailFragment) :
    UserGoalListener {
    override fun onGoalLoaded(userGoalEntity: UserGoalEntity?) {
        // Without a pending refresh the event fires at zero favourite ids, with one at exactly
        // one; a null list never fires it.
        if(!owner!!.pendingRefresh) {
            if (owner!!.favoriteLessonIds!=null && owner!!.favoriteLessonIds!!.size == 0) {
                MessageEvent.postLessonLikeCategoryEvent()
            }
        }else{
            if (owner!!.favoriteLessonIds!=null && owner!!.favoriteLessonIds!!.size == 1) {
                MessageEvent.postLessonLikeCategoryEvent()
            }
        }
    }

    override fun onLoadFailed(str: String) {
    }

    override fun onGoalSaved(userGoalEntity: UserGoalEntity?) {
    }

    override fun onSaveFailed(str: String) {
    }
}
