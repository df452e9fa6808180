package cn.allenex.flowtime.ui.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Bundle
import android.widget.ImageView
import app.ui.handlers.BaseActivity
import app.ui.handlers.LaunchRoutingAction
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.database.UserDao
import cn.allenex.flowtimezh.R

/**
 * The launcher: shows the logo, decides from what is stored where the user goes, and opens that
 * screen once the logo animation ends.
 */
class LaunchActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launch)
        applyStatusBarStyle(true)
        LaunchRoutingAction(this).invoke(launchResultCode())
    }

    /**
     * 0: signed in (main; main loads the user and sends an incomplete profile to onboarding
     * itself), 1: signed in and the stored user has no gender yet, which the code reads as the
     * onboarding questions not answered (onboarding), 2: no token stored (login). LaunchRoutingAction
     * also sends 3 to login; nothing stored here leads to it.
     */
    fun launchResultCode(): Int {
        val preferences = AppPreferences.getInstance()
        if (preferences.token.isNullOrEmpty()) return 2
        val user = if (preferences.userId == 0) null else UserDao(this).getByUserId(preferences.userId)
        if (user != null && user.gender.isNullOrEmpty()) return 1
        return 0
    }

    /** Fades and scales the logo in, then runs [action] (which opens the next screen). */
    fun playLogoAnimation(action: () -> Unit) {
        val logo = findViewById<ImageView>(R.id.iv_logo)
        logo.alpha = 0f
        logo.scaleX = 0.8f
        logo.scaleY = 0.8f
        logo.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(LOGO_ANIMATION_MILLIS)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    action()
                }
            }).start()
    }

    companion object {
        const val LOGO_ANIMATION_MILLIS = 1200L
    }
}
