/*
 * User-detail callback for HasFlowtimeSelectActivity in which only onSuccess acts: it merges a
 * non-null entity into the activity's userDao when one exists, then opens DeviceIntroduceActivity
 * and finishes, also when the entity is null.
 */
package app.ui.handlers

import android.content.Intent
import cn.allenex.flowtime.mvp.model.UserDetailEntity
import cn.allenex.flowtime.mvp.view.UserDetailCallback
import cn.allenex.flowtime.ui.activity.DeviceIntroduceActivity
import cn.allenex.flowtime.ui.activity.HasFlowtimeSelectActivity

class HasFlowtimeSelectCallback(private val activity: HasFlowtimeSelectActivity) : UserDetailCallback {
    override fun onDetail(entity: UserDetailEntity?) { }
    override fun onSuccess(entity: UserDetailEntity?) {
        if (entity != null) {
            activity.userDao?.let {
                it.mergeUserDetail(entity)
            }
        }
        activity.startActivity(Intent(activity, DeviceIntroduceActivity::class.java))
        activity.finish() }
    override fun onError(error: String) { }
    override fun onFailure(error: String) { }
}
