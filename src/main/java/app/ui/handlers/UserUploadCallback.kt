/*
 * Receives the outcome of uploading user details from the "meditated before" screen. Success and
 * upload failure both clear the task and start a new root screen. Success may first merge the
 * returned detail and route to device selection. Loaded and error notifications are ignored.
 */
package app.ui.handlers

import analytics.Analytics
import android.content.Intent
import cn.allenex.flowtime.mvp.view.UserDetailCallback
import cn.allenex.flowtime.mvp.model.UserDetailEntity
import cn.allenex.flowtime.ui.activity.DeviceSelectActivity
import cn.allenex.flowtime.ui.activity.MainActivity
import cn.allenex.flowtime.ui.activity.UserDetailHasMedBeforeActivity
import cn.allenex.flowtimezh.R

internal class UserUploadCallback(
    private val activity: UserDetailHasMedBeforeActivity,
) : UserDetailCallback {
    /**
     * No handling is needed for a load result on this screen.
     */
    override fun onUserDetailLoaded(userDetail: UserDetailEntity?) {}

    override fun onUploadSucceeded(userDetail: UserDetailEntity?) {
        val intent =
            if (userDetail != null) {
                // Server detail is merged into the local dao before routing; with no dao the merge
                // is skipped.
                activity.userDao?.mergeUserDetail(userDetail)
                // A DeviceStatus of -1 routes to device selection; any other value, or a null
                // detail, goes to MainActivity.
                if (userDetail.DeviceStatus == -1) {
                    Intent(
                        activity,
                        DeviceSelectActivity::class.java,
                    ).also {
                        activity.overridePendingTransition(
                            R.anim.anim_bottom_in,
                            R.anim.anim_bottom_silent,
                        )
                    }
                } else {
                    Intent(activity, MainActivity::class.java)
                }
            } else {
                Intent(activity, MainActivity::class.java)
            }
        // CLEAR_TASK only works together with NEW_TASK: the current task is emptied, so this
        // screen and everything beneath it finish and the new screen becomes the root.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
    }

    override fun onUploadFailed(errorMessage: String) {
        // On failure the dialog is dismissed and the error reported. The user still goes on to
        // MainActivity with the task cleared, the same as a null-detail success.
        activity.loadingDialog?.dismiss()
        Analytics.reportError(activity, "upload user failed:$errorMessage")
        val intent = Intent(activity, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
    }

    /**
     * General errors are ignored; only upload success and failure navigate.
     */
    override fun onError(errorMessage: String) {}
}
