/*
 * Handles user-detail presenter results for the profile screen. An update failure dismisses the
 * loading dialog and shows the error. A loaded detail dismisses the dialog and, if non-null, is
 * saved through userDao. User errors and cached details are ignored.
 */
package app.ui.handlers

import cn.allenex.flowtime.mvp.model.UserDetailEntity
import cn.allenex.flowtime.ui.activity.UserProfileActivity

import analytics.Analytics
import cn.allenex.flowtime.mvp.view.UserDetailCallback

class UserProfileCallback(private val activity: UserProfileActivity) : UserDetailCallback {
    override fun onUserUpdateFailed(error: String) {
        activity.loadingDialog?.dismiss()
        Analytics.showMessage(activity, error)
    }

    override fun onUserDetailLoaded(userDetail: UserDetailEntity?) {
        activity.loadingDialog?.dismiss()
        if (userDetail != null) {
            // If userDao is null, the detail is dismissed without being saved.
            activity.userDao?.saveUserDetail(userDetail)
        }
    }

    override fun onUserError(error: String) {
    }

    override fun onUserDetailCached(userDetail: UserDetailEntity?) {
    }
}
