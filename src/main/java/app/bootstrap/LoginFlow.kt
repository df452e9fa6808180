/*
 * Chains two requests. UserPresenter.loadUser reports through the callback object, and its success
 * path starts a Retrofit detail call whose subscription is added to the presenter's
 * CompositeDisposable. Each path ends by clearing that container and calling navigate once with 0,
 * 1 or 2.
 */
package app.bootstrap

import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.database.UserDao
import cn.allenex.flowtime.mvp.RetrofitHelper
import cn.allenex.flowtime.mvp.model.UserEntity
import cn.allenex.flowtime.mvp.presenter.UserPresenter
import cn.allenex.flowtime.mvp.view.UserApiCallback
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * What follows a sign-in: the signed-in user is loaded (its id stored), then its profile (stored
 * locally), and the navigation gets 1 (onboarding) when the profile has no gender yet, else 0
 * (main). A failed load goes to main, which works from what is stored. An e-mail sign-in of a
 * user with no phone bound gets 2 (bind a phone) first.
 */
object LoginFlow {
    fun onLoggedIn(navigate: (Int) -> Unit) {
        val presenter = UserPresenter(Application.instance!!)
        // A fresh container for each sign-in. It is handed to loadProfile, so the detail request
        // is cleared along with the presenter's own work.
        presenter.mCompositeDisposable = CompositeDisposable()
        presenter.view = object : UserApiCallback {
            override fun onUserLoaded(response: List<UserEntity>) {
                if (response.isEmpty()) {
                    presenter.mCompositeDisposable.clear()
                    navigate(0)
                    return
                }
                // The id is stored before the phone check, so the bind-phone route also finds it
                // in preferences.
                AppPreferences.getInstance().editor.putInt("userId", response[0].ID).apply()
                // Signed in by e-mail with no phone bound: the phone is bound first (2).
                if (AppPreferences.getInstance().socialType == 6 && response[0].Phone.isNullOrEmpty()) {
                    presenter.mCompositeDisposable.clear()
                    navigate(2)
                    return
                }
                // Attribute of the first returned user is the id that the detail request is made
                // with.
                loadProfile(presenter.mCompositeDisposable, response[0].Attribute, navigate)
            }

            override fun onFailure(error: String) {
                presenter.mCompositeDisposable.clear()
                navigate(0)
            }
        }
        presenter.loadUser()
    }

    private fun loadProfile(disposables: CompositeDisposable, attributeId: Int, navigate: (Int) -> Unit) {
        // Runs on the io scheduler and delivers on the main thread, so navigate is called on the
        // UI thread.
        val disposable = RetrofitHelper.getInstance(Application.instance!!).createRetrofitService()
            .getUserDetail(AppPreferences.getInstance().token, attributeId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                val detail = if (response.code() in 200..299) response.body() else null
                // Only a 2xx response with a body is stored. Any other status counts as no detail
                // and leads to main (0), not onboarding.
                if (detail != null) {
                    UserDao(Application.instance!!).saveUserDetail(detail)
                }
                disposables.clear()
                navigate(if (detail != null && detail.Gender.isNullOrEmpty()) 1 else 0)
            }, {
                disposables.clear()
                navigate(0)
            })
        // The subscription is registered after subscribe returns, and it stays held until one of
        // the callbacks above clears the container.
        disposables.add(disposable)
    }
}
