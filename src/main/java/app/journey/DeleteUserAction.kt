package app.journey

import app.observer.UserObserver
import app.ui.handlers.BaseActivity
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.mvp.RetrofitHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Handles the user deletion action.
 *
 * When invoked, displays a loading indicator via the hosting `BaseActivity`,
 * then, if [fragment] has a `UserPresenter`, deletes the current user account
 * through the Retrofit service with the stored auth token, scheduling the
 * request on the IO scheduler and observing on the main thread.
 *
 * @property fragment The `MeFragment` that hosts this action; its activity is
 *   used to show the loading state and its presenter to perform the deletion.
 */
class DeleteUserAction(private val fragment: MeFragment) : () -> Unit {
    /**
     * Executes the user-deletion flow: shows loading on the host activity, then
     * calls `deleteUser` on the retrofit service with the presenter's context and
     * subscribes using an IO → main scheduler pair with a [UserObserver].
     */
    override fun invoke() {
        (fragment.requireActivity() as BaseActivity).showLoading()
        // With no presenter, nothing is sent, and the loading indicator shown above is never
        // dismissed by this action.
        fragment.presenter?.let { presenter ->
            RetrofitHelper.getInstance(presenter.context).createRetrofitService()
                .deleteUser(AppPreferences.getInstance().token,AppPreferences.getInstance().userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(UserObserver(presenter))
        }
    }
}
