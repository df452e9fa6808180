package app.ui.handlers

import app.network.UserTagsCallback
import app.util.Analytics
import cn.allenex.flowtime.mvp.model.UserTagEntity
import cn.allenex.flowtime.ui.activity.MeditationTagsActivity

internal class MeditationTagsCallback(private val activity: MeditationTagsActivity) : UserTagsCallback {
    override fun onTagsLoaded(tags: List<UserTagEntity>?) {
        // A null or empty result keeps the current tags rather than clearing the list.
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
