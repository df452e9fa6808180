package app.ui.handlers

import cn.allenex.flowtime.ui.activity.LaunchActivity

internal class LaunchRoutingAction(private val activity: LaunchActivity) : (Int?) -> Unit {
    // Picks the screen to open after the logo animation from the launch result code
    override fun invoke(errorCode: Int?) {
        // Codes 2 and 3 both go to login; null or any other code plays no animation and opens
        // nothing.
        when (errorCode) {
            0 -> activity.playLogoAnimation(LaunchToMainAction(activity))
            1 -> activity.playLogoAnimation(OpenUserDetailAction(activity))
            2, 3 -> activity.playLogoAnimation(OpenLoginAction(activity))
        }
    }
}
