/*
 * Feeds a category's recommendation load result to its fragment: success flags true and, if the
 * list has items, hands it unchanged to the recommend adapter; failure flags false and shows the
 * message.
 */
package app.journey

import analytics.Analytics
import cn.allenex.flowtime.mvp.view.RecommendsLoadListener
import cn.allenex.flowtime.mvp.model.RecommendLessonsEntity

class RecommendLoadCallback(private val owner: CategoryFragment) :
    RecommendsLoadListener {
    override fun onRecommendLoaded(o: List<RecommendLessonsEntity>?) {
        owner.updateEmptyState(ForYouFragment.FlagHolder(true))
        if (!o.isNullOrEmpty()) {
            owner.recommendAdapter.setNewData(o!!)
        }
    }

    override fun onLoadFailed(str: String) {
        owner.updateEmptyState(ForYouFragment.FlagHolder(false))
        Analytics.showToast(owner.getActivity(), str)
    }
}
