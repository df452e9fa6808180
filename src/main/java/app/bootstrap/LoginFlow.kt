package app.bootstrap

import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.database.UserDao
import cn.allenex.flowtime.mvp.model.UserEntity
import cn.allenex.flowtime.mvp.presenter.UserPresenter
import cn.allenex.flowtime.mvp.view.UserApiCallback
import io.reactivex.disposables.CompositeDisposable

/**
 * What follows a sign-in: the signed-in user is loaded (its id stored), then [onLoggedIn]'s
 * navigation gets 1 (onboarding) when the stored profile has no gender yet, else 0 (main). A
 * failed load goes to main too, which loads the user again.
 */
object LoginFlow {
    fun onLoggedIn(navigate: (Int) -> Unit) {
        val presenter = UserPresenter(Application.instance!!)
        presenter.mCompositeDisposable = CompositeDisposable()
        presenter.view = object : UserApiCallback {
            override fun onUserLoaded(response: List<UserEntity>) {
                presenter.mCompositeDisposable.clear()
                if (response.isNotEmpty()) {
                    AppPreferences.getInstance().editor.putInt("userId", response[0].ID).apply()
                }
                val user = UserDao(Application.instance!!).getByUserId(AppPreferences.getInstance().userId)
                navigate(if (user == null || user.gender.isNullOrEmpty()) 1 else 0)
            }

            override fun onFailure(error: String) {
                presenter.mCompositeDisposable.clear()
                navigate(0)
            }
        }
        presenter.loadUser()
    }
}
