/*
 * Handles confirmation on the meditation frequency questionnaire. It logs an analytics event
 * first. During onboarding step 1 it passes all collected answers on to MeditationTagsActivity.
 * Otherwise it writes the answers into the current user's local model and sends them to the user
 * attribute presenter.
 */
package app.ui.handlers

import android.content.Intent
import analytics.Analytics
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.database.model.UserModel
import cn.allenex.flowtime.ui.activity.MeditationTagsActivity
import cn.allenex.flowtime.ui.activity.UserDetailHowOftenMedActivity
import kotlin.jvm.internal.Lambda
import util.AppUtils

internal class UserDetailHowOftenMedAction(private val activity: UserDetailHowOftenMedActivity) : Lambda<Unit>(0), () -> Unit {

    override fun invoke() {
        Analytics.logEvent(activity, "5005", "冥想问卷频次界面 确定")
        // In step 1 nothing is saved here. The answers travel only as extras, with howOften under
        // the key often.
        if (AppUtils.getUserOnboardingStep() == 1) {
            val intent1 = Intent(activity, MeditationTagsActivity::class.java)
            intent1.putExtra("name", activity.name)
            intent1.putExtra("birth", activity.birth)
            intent1.putExtra("gender", activity.gender)
            intent1.putExtra("offset", activity.offset)
            intent1.putExtra("whenMeditationStart", activity.whenMeditationStart)
            intent1.putExtra("often", activity.howOften)
            activity.startActivity(intent1)
            return
        } else {
            val userDao = activity.userDao
            // A missing dao or a missing stored user both fall back to a new UserModel, so the
            // answers are always applied to some model.
            var model = if (userDao == null) null else userDao.getByUserId(AppPreferences.getInstance().userId)
            if (model == null) {
                model = UserModel()
            }
            activity.loadingDialog?.loading()
            model.setMedStart(activity.whenMeditationStart)
            model.setGender(activity.gender)
            model.setBirth(activity.birth)
            model.setMedOften(activity.howOften)
            model.setUserName(activity.name)
            model.setMedOffset(activity.offset)
            // The model is saved locally before the upload. Without a presenter the local save is
            // the only effect, and the loading dialog started above is left showing.
            activity.userDao?.save(model)
            if (activity.userAttributePresenter != null) {
                activity.userAttributePresenter!!.updateUserDetail(model.id, model)
                return
            }
            return
        }
    }
}
