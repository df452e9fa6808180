/*
 * Copies loaded user tags into the activity's tag list and refreshes its adapter; errors are shown
 * through Analytics.showError.
 */
package app.ui.handlers

import cn.allenex.flowtime.mvp.view.UserTagsCallback
import analytics.Analytics
import cn.allenex.flowtime.mvp.model.UserTagEntity
import cn.allenex.flowtime.ui.activity.MeditationTagsActivity

internal class MeditationTagsCallback(private val activity: MeditationTagsActivity) : UserTagsCallback {
    override fun onTagsLoaded(tags: List<UserTagEntity>?) {
        // A null or empty result returns early, leaving the existing tags and adapter unchanged.
        if (tags.isNullOrEmpty()) {
            return
        }
        activity.tags.clear()
        activity.tags.addAll(tags)
        activity.tagAdapter.notifyDataSetChanged()
    }

    override fun onTagsError(error: String) {
        Analytics.showError(activity, error)
    }
}
