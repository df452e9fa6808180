/*
 * Stores a social login's type, photo, name, token and user id in AppPreferences, shows the
 * loading dialog if one exists, then asks the activity's auth presenter to authenticate.
 */
package app.ui.handlers

import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.ui.activity.LoginActivity

class LoginSocialRunnable(
    private val name: String,
    private val token: String,
    private val userId: String,
    private val activity: LoginActivity
) : Runnable {
    private val photo: String = ""

    override fun run() {
        AppPreferences.getInstance().socialType = 1
        AppPreferences.getInstance().setSocialImage(photo)
        AppPreferences.getInstance().socialUserName = name
        AppPreferences.getInstance().socialToken = token
        AppPreferences.getInstance().setSocialUserId(userId)
        activity.loadingDialog?.loading()
        // The arguments are read back from AppPreferences rather than the constructor fields, so
        // the writes above must run first for this call to see them.
        activity.getAuthSocialPresenter().authSocial2(
            AppPreferences.getInstance().socialUserId.toString(),
            AppPreferences.getInstance().socialUserName,
            AppPreferences.getInstance().socialType,
            AppPreferences.getInstance().socialToken
        )
    }
}
