/*
 * When invoked, logs the fragment's user out, first clearing the stored social user id if the
 * saved social type is 3 or 4.
 */
package app.journey

import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.app.Application

class ResumeCheckAction(private val fragment: MeFragment) : () -> Unit {
    override fun invoke(): Unit {
        val socialType = AppPreferences.getInstance().socialType
        when(socialType) {
            2 -> {
                Application.getInstance()!!
            }
            3 -> {
                AppPreferences.getInstance().setSocialUserId("")
            }
            4 -> {
                AppPreferences.getInstance().setSocialUserId("")
            }
        }
        fragment.logout()
    }
}
