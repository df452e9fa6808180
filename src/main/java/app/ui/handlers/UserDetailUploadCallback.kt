/*
 * Completes the user detail upload started from the frequency questionnaire. On failure it
 * dismisses the loading dialog, shows the error and opens MainActivity. On success it merges the
 * returned detail into local storage, then opens device selection or the main screen. Request
 * errors and received details are ignored.
 */
package app.ui.handlers

import android.content.Intent
import cn.allenex.flowtime.mvp.view.UserDetailCallback
import cn.allenex.flowtime.mvp.model.UserDetailEntity
import cn.allenex.flowtime.ui.activity.DeviceSelectActivity
import cn.allenex.flowtime.ui.activity.MainActivity
import cn.allenex.flowtime.ui.activity.UserDetailHowOftenMedActivity
import cn.allenex.flowtimezh.R
import analytics.Analytics

internal class UserDetailUploadCallback(private val activity: UserDetailHowOftenMedActivity) : UserDetailCallback {

    public override fun onUploadFailed(error: String) {
        activity.loadingDialog?.dismiss()
        Analytics.showToast(activity, "upload user failed:" + error)
        activity.startActivity(Intent(activity, MainActivity::class.java))
    }

    public override fun onUploadSuccess(userDetail: UserDetailEntity?) {
        if (userDetail != null) {
            activity.userDao?.mergeUserDetail(userDetail)
            // A DeviceStatus of -1 opens DeviceSelectActivity with a bottom slide-in transition.
            // Any other value, or a null detail, opens MainActivity.
            if (userDetail.DeviceStatus == -1) {
                activity.startActivity(Intent(activity, DeviceSelectActivity::class.java))
                activity.overridePendingTransition(R.anim.anim_bottom_in, R.anim.anim_bottom_silent)
            } else {
                activity.startActivity(Intent(activity, MainActivity::class.java))
            }
        } else {
            activity.startActivity(Intent(activity, MainActivity::class.java))
        }
        // The dialog is dismissed after navigation on every success path.
        activity.loadingDialog?.dismiss()
    }

    public override fun onRequestError(error: String) {}

    public override fun onUserDetailReceived(userDetail: UserDetailEntity?) {}
}
