/*
 * Saves the tag questionnaire answers. It loads the user stored under the saved userId, or creates
 * a new UserModel if none is found, then copies the activity's answers onto it. The user is saved
 * locally first and then sent to attributePresenter.
 */
package app.ui.handlers

import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.database.model.UserModel
import cn.allenex.flowtime.ui.activity.MeditationTagsActivity
import utils.AppInfoUtils

class MeditationTagsSaveAction(private val activity: MeditationTagsActivity) : () -> Unit {
    override fun invoke() {
        activity.apply {
            var user = userDao?.getByUserId(AppPreferences.getInstance().userId)
            if (user == null) {
                user = UserModel()
            }
            // Shows the loading dialog here but does not dismiss it.
            loadingDialog?.loading()
            // Only selected tags count. Their ids are joined by listToString into user.tags.
            val list = tags.filter { it.isSelected }
            val strings = list.map { it.id }
            user.tags = AppInfoUtils.listToString(strings)
            user.medStart = meditationStartTime
            user.gender = userGender
            user.birth = birthDate
            user.medOften = meditationFrequency
            user.userName = userName
            user.medOffset = timeOffset
            userDao?.save(user)

            attributePresenter?.updateUserDetail(user.id, user)
        }
    }
}
