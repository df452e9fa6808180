/*
 * Feeds a category's lesson load result to its fragment: success flags true and, if the list has
 * items, puts their ids in the adapter; failure flags false and shows the message.
 */
package app.journey

import analytics.Analytics
import cn.allenex.flowtime.mvp.view.LessonsLoadListener
import cn.allenex.flowtime.database.model.NewLessonModel

class LessonLoadCallback(private val owner: CategoryFragment) :
    LessonsLoadListener {
    override fun onLessonsLoaded(o: List<NewLessonModel>?) {
        owner.updateEmptyState(ForYouFragment.FlagHolder(true))
        if (!o.isNullOrEmpty()) {
            owner.lessonAdapter.setNewData(o!!.map { it.id })
        }
    }

    override fun onLoadFailed(str: String) {
        owner.updateEmptyState(ForYouFragment.FlagHolder(false))
        Analytics.showToast(owner.getActivity(), str)
    }
}
