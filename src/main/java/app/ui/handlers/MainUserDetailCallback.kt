/*
 * Decides which setup screen, if any, MainActivity opens after the user detail loads. The detail
 * is saved first. Then the checks run in order: an empty gender, a device status corrected from
 * local connection flags, tags in premium mode 1, and device status -1. The gender and tag checks
 * return early, so at most one of the onboarding, tags or device-select screens opens per
 * callback.
 */
package app.ui.handlers

import android.content.Intent
import cn.allenex.flowtime.mvp.view.UserDetailCallback
import util.AppUtils
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.mvp.model.UserDetailEntity
import cn.allenex.flowtime.ui.activity.DeviceSelectActivity
import cn.allenex.flowtime.ui.activity.MainActivity
import cn.allenex.flowtime.ui.activity.MeditationTagsActivity
import cn.allenex.flowtime.ui.activity.UserDetailIndexActivity
import cn.allenex.flowtimezh.R

/** Handles the loaded user detail for [MainActivity]. */
class MainUserDetailCallback(val activity: MainActivity) : UserDetailCallback {
    /**
     * Load errors, save errors and empty results are ignored; only a loaded detail is acted on.
     */
    override fun onLoadError(error: String) {}
    override fun onUserDetail(entity: UserDetailEntity?) {
        // A null detail is ignored; nothing is saved or opened.
        if (entity == null) return
        // Saved before any check, so even an incomplete profile is stored locally.
        activity.userDao.saveUserDetail(entity)
        // An empty gender counts as an incomplete profile: the detail screen opens and no later
        // check runs.
        if (entity.Gender == "") {
            activity.startActivity(Intent(activity, UserDetailIndexActivity::class.java))
            return
        }
        // Locally recorded past connections override the stored device status and mark the user as
        // having a device.
        if (entity.DeviceStatus != 1 && (AppPreferences.getInstance().isConnectBefore || AppPreferences.getInstance()
                .isConnectCushionBefore)
        ) {
            // With the status set to 1, this call can no longer reach device selection, which
            // needs -1.
            entity.DeviceStatus = 1
            activity.userDao?.mergeUserDetail(entity)
            activity.uploadUserAttribute()
        }
        // In premium mode 1, a user with null or empty tags is sent to tag selection first, and
        // the device-select check is skipped.
        if (AppUtils.getPremiumMode() == 1) {
            // An empty tag list counts like null; a non-empty list falls through to the device
            // check.
            if (entity.Tags == null || (entity.Tags?.isEmpty() ?: false)) {
                activity.startActivity(Intent(activity, MeditationTagsActivity::class.java))
                return
            }
        }
        // Locking on the activity with the flag keeps repeated callbacks from opening device
        // selection twice.
        if (entity.DeviceStatus == -1) synchronized(activity) {
            if (!activity.deviceSelectShown) {
                activity.startActivity(Intent(activity, DeviceSelectActivity::class.java))
                activity.overridePendingTransition(R.anim.anim_bottom_in, R.anim.anim_bottom_silent)
                // Nothing here resets the flag, so this activity opens device selection at most
                // once while the flag stays set.
                activity.deviceSelectShown = true
            }
        }
    }

    override fun onSaveError(error: String) {}
    override fun onEmpty(entity: UserDetailEntity?) {}
}
