/*
 * Confirm action for the "meditated before" questionnaire screen. After logging the tap, it picks
 * one of three outcomes. Users with prior practice go to the start-date screen. Otherwise, app
 * type 1 goes to the tags screen. Any other case saves the entered details to the local user model
 * and uploads them without opening a screen from here.
 */
package app.ui.handlers

import analytics.Analytics
import android.content.Intent
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.database.model.UserModel
import cn.allenex.flowtime.ui.activity.MeditationTagsActivity
import cn.allenex.flowtime.ui.activity.UserDetailHasMedBeforeActivity
import cn.allenex.flowtime.ui.activity.UserDetailWhenStartMedActivity
import app.bootstrap.DateFormatUtils
import util.AppUtils

/**
 * Logs the confirm event, then either opens the next screen with the
 * entered details or saves them to the user model and uploads it.
 */
internal class UserDetailContinueAction(
    private val activity: UserDetailHasMedBeforeActivity,
) : Function0<Unit> {
    override fun invoke() {
        // The event is logged before any branch, so every confirm tap counts, including taps that
        // end in the upload path.
        Analytics.onEvent(activity, "4803", "冥想问卷有无经验界面 确定")
        // `when` takes the first true branch, so prior experience wins over the app-type check.
        val intent =
            when {
                activity.hasMedBefore -> {
                    // Both screen branches pass the same four extras: name, birth, gender and
                    // offset.
                    Intent(activity, UserDetailWhenStartMedActivity::class.java).apply {
                        putExtra("name", activity.name)
                        putExtra("birth", activity.birth)
                        putExtra("gender", activity.gender)
                        putExtra("offset", activity.offset)
                    }
                }
                // Reached only when `hasMedBefore` is false.
                AppUtils.getAppType() == 1 -> {
                    Intent(activity, MeditationTagsActivity::class.java).apply {
                        putExtra("name", activity.name)
                        putExtra("birth", activity.birth)
                        putExtra("gender", activity.gender)
                        putExtra("offset", activity.offset)
                    }
                }
                else -> {
                    val now = DateFormatUtils.formatDate(System.currentTimeMillis())
                    // The elvis operator falls back to a new UserModel when there is no dao or no
                    // stored user for the current id, so the value is never null here.
                    val userModel: UserModel? =
                        activity.userDao?.getByUserId(AppPreferences.getInstance().userId)
                            ?: UserModel()
                    // The loading dialog is shown here and is not dismissed by this method.
                    activity.loadingDialog?.loading()
                    // In this branch the user has no prior practice: medStart is set to today's
                    // formatted date and medOften is cleared to null.
                    userModel?.medStart = now
                    userModel?.gender = activity.gender
                    userModel?.birth = activity.birth
                    userModel?.medOften = null
                    userModel?.userName = activity.name
                    userModel?.medOffset = activity.offset
                    // The model is saved locally before upload; if `userDao` is null, the save is
                    // skipped but the upload still runs.
                    activity.userDao?.save(userModel)
                    activity.userAttributePresenter?.updateUserDetail(userModel!!.id, userModel)
                    // The return skips startActivity, because this branch builds no intent.
                    return
                }
            }
        activity.startActivity(intent)
    }
}
