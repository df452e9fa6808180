/*
 * Handles user API results for the profile screen. Success hides the loading indicator and logs
 * out, errors hide it and toast the message, and the list callbacks do nothing. The host activity
 * must be a BaseActivity.
 */
package app.journey

import cn.allenex.flowtime.mvp.view.UserApiCallback
import analytics.Analytics
import app.ui.handlers.BaseActivity
import cn.allenex.flowtime.mvp.model.UserEntity
import okhttp3.ResponseBody

class UserActionCallback(private val fragment: MeFragment) : UserApiCallback {
    override fun onUsersLoaded(users: List<UserEntity>?) {
    }

    override fun onSuccess(usersResponseBody: ResponseBody?) {
        (fragment.requireActivity() as BaseActivity).dismissLoading()
        fragment.logout()
    }

    override fun onError(message: String) {
        (fragment.requireActivity() as BaseActivity).dismissLoading()
        Analytics.showToast(fragment.requireActivity(), message)
    }

    override fun onUsersFailed(error: String) {
    }
}
