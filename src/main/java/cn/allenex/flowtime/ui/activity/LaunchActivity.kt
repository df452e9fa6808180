/*
 * Starts the app: onCreate asks the backend for the user behind the stored token, and the answers
 * are turned into a single route code handed to LaunchRoutingAction. The user request runs through
 * UserPresenter. A found user leads to a second request for the profile through
 * UserAttributePresenter, whose result is saved locally before the stored profile decides between
 * the main and onboarding routes. Both presenters share one CompositeDisposable, which onDestroy
 * clears. playLogoAnimation runs its action only after the logo has faded in.
 */
package cn.allenex.flowtime.ui.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Bundle
import android.widget.ImageView
import app.observer.UserAttributeObserver
import app.ui.handlers.BaseActivity
import app.ui.handlers.LaunchRoutingAction
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.database.UserDao
import cn.allenex.flowtime.mvp.RetrofitHelper
import cn.allenex.flowtime.mvp.model.UserDetailEntity
import cn.allenex.flowtime.mvp.model.UserEntity
import cn.allenex.flowtime.mvp.presenter.UserAttributePresenter
import cn.allenex.flowtime.mvp.presenter.UserPresenter
import cn.allenex.flowtime.mvp.view.UserApiCallback
import cn.allenex.flowtime.mvp.view.UserDetailCallback
import cn.allenex.flowtimezh.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The launcher: shows the logo, asks the backend for the signed-in user, and opens the screen
 * that the answer leads to once the logo animation ends.
 */
class LaunchActivity : BaseActivity() {

    /**
     * Shared by both presenters so that one clear in onDestroy disposes the user and profile
     * requests together.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launch)
        applyStatusBarStyle(true)
        requestLaunchResult(LaunchRoutingAction(this))
    }

    /**
     * Loads the signed-in user with the stored token and hands [route] the launch result code:
     * 0: the user is signed in (main), 1: signed in and the user's profile has no gender yet, which
     * the code reads as the onboarding questions not answered (onboarding), 2: the server refuses the token (none
     * stored, or "JWT " after a sign-out) or knows no user for it (login), 3: the request fails
     * (login).
     */
    fun requestLaunchResult(route: (Int?) -> Unit) {
        val presenter = UserPresenter(this)
        // The presenter adds its subscription to the activity's set, so the request is disposed
        // with the screen.
        presenter.mCompositeDisposable = disposables
        presenter.view = object : UserApiCallback {
            override fun onUserLoaded(response: List<UserEntity>) {
                // An empty answer means the token is accepted but matches no user, so the route
                // goes straight to login with code 2.
                if (response.isEmpty()) return route(2)
                // The id must be stored before the profile is loaded, because loadUserDetail finds
                // the local user through AppPreferences.userId.
                AppPreferences.getInstance().editor.putInt("userId", response[0].ID).apply()
                loadUserDetail(response[0].Attribute, route)
            }

            override fun onFailure(error: String) {
                // Only messages shaped as an HTTP status, three digits and a colon, count as a
                // refusal: "401:Unauthorized" routes 2, while "timeout" routes 3.
                route(if (Regex("^\\d{3}:.*").matches(error)) 2 else 3)
            }
        }
        presenter.loadUser()
    }

    /**
     * Loads the user's profile (user/attribute) through UserAttributeObserver and keeps it locally,
     * then routes from what is stored: 1 when the profile has no gender yet, else 0.
     */
    private fun loadUserDetail(attributeId: Int, route: (Int?) -> Unit) {
        val presenter = UserAttributePresenter(this)
        presenter.mCompositeDisposable = disposables
        presenter.view = object : UserDetailCallback {
            // Guards against routing twice: onError calls onUserDetail, and a second delivery is
            // ignored.
            var routed = false

            override fun onUserDetail(userDetail: UserDetailEntity?) {
                if (routed) return
                routed = true
                // On an error nothing is saved, and routing uses whatever profile is already
                // stored.
                if (userDetail != null) UserDao(this@LaunchActivity).saveUserDetail(userDetail)
                val user = UserDao(this@LaunchActivity).getByUserId(AppPreferences.getInstance().userId)
                // A stored user with a null or empty gender routes 1. No stored user at all, or
                // one with a gender, routes 0.
                route(if (user != null && user.gender.isNullOrEmpty()) 1 else 0)
            }

            override fun onError(error: String) {
                onUserDetail(null)
            }
        }
        // The request runs on the io scheduler and is observed on the main thread, so the
        // callbacks above can touch the database and start screens there.
        RetrofitHelper.getInstance(this).createRetrofitService()
            .getUserDetail(AppPreferences.getInstance().token, attributeId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(UserAttributeObserver(presenter))
    }

    /** Fades and scales the logo in, then runs [action] (which opens the next screen). */
    fun playLogoAnimation(action: () -> Unit) {
        val logo = findViewById<ImageView>(R.id.iv_logo)
        logo.alpha = 0f
        logo.scaleX = 0.8f
        logo.scaleY = 0.8f
        // The logo animates from 0 alpha and 0.8 scale to full over 1200 ms. Only onAnimationEnd
        // starts the action.
        logo.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(LOGO_ANIMATION_MILLIS)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    action()
                }
            }).start()
    }

    override fun onDestroy() {
        // Clearing before super disposes requests still running, so their callbacks cannot route a
        // destroyed screen.
        disposables.clear()
        super.onDestroy()
    }

    companion object {
        const val LOGO_ANIMATION_MILLIS = 1200L
    }
}
