/*
 * After user details load, dismisses the loading dialog and merges the details into the local user
 * store when a DAO exists. DeviceStatus -1 opens DeviceSelectActivity with a bottom slide-in; any
 * other status, or a null result, opens MainActivity. The tags activity is not finished here. Save
 * errors only dismiss the dialog; updates and fetch errors are ignored.
 */
package app.ui.handlers

import android.content.Intent
import cn.allenex.flowtime.mvp.view.UserDetailListener
import cn.allenex.flowtime.mvp.model.UserDetailEntity
import cn.allenex.flowtime.ui.activity.DeviceSelectActivity
import cn.allenex.flowtime.ui.activity.MainActivity
import cn.allenex.flowtime.ui.activity.MeditationTagsActivity
import cn.allenex.flowtimezh.R

internal class UserDetailCallback(private val activity: MeditationTagsActivity) : UserDetailListener {
    override fun onDetailLoaded(entity: UserDetailEntity?) {
        if (activity.loadingDialog != null) {
            activity.loadingDialog!!.dismiss()
        }
        if (entity != null) {
            if (activity.userDao != null) {
                activity.userDao!!.mergeUserDetail(entity)
            }
            if (entity.DeviceStatus == -1) {
                val intent = Intent(activity, DeviceSelectActivity::class.java)
                activity.startActivity(intent)
                // overridePendingTransition has to follow startActivity to apply to this
                // transition.
                activity.overridePendingTransition(R.anim.anim_bottom_in, R.anim.anim_bottom_silent)
            } else {
                val intent = Intent(activity, MainActivity::class.java)
                activity.startActivity(intent)
            }
        } else {
            val intent = Intent(activity, MainActivity::class.java)
            activity.startActivity(intent)
        }
    }

    override fun onDetailUpdated(entity: UserDetailEntity?) {}
    override fun onFetchError(error: String) {}
    override fun onSaveError(error: String) {
        if (activity.loadingDialog != null) {
            activity.loadingDialog!!.dismiss()
        }
    }
}
