/*
 * Fetches user detail in two steps: onNext stores the body of a 200 response on the presenter, and
 * onComplete passes presenter.userDetail to onUserDetail. Failed codes and handled stream errors
 * go to the view's onError.
 */
package app.observer

import app.bootstrap.ErrorHandlerFactory
import cn.allenex.flowtime.mvp.model.UserDetailEntity
import cn.allenex.flowtime.mvp.presenter.UserAttributePresenter
import retrofit2.Response
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class UserAttributeObserver(private val presenter: UserAttributePresenter) :
    Observer<Any> {
    override fun onSubscribe(d: Disposable) {
        presenter.mCompositeDisposable.add(d)
    }

    override fun onNext(o: Any) {
        val response = o as Response<UserDetailEntity>
        // Only exactly 200 passes; other codes call onError with "code():message()".
        if (response.code() == 200) {
            if (response.body() != null) {
                // A null body leaves userDetail at its earlier value, which onComplete still
                // reports.
                presenter.userDetail = response.body()
            }
        } else {
            presenter.view?.onError(response.code().toString() + ":" + response.message())
        }
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        val handledError = ErrorHandlerFactory.create(presenter.context).handle(e)
        presenter.view?.onError(handledError.message ?: handledError.toString())
    }

    override fun onComplete() {
        // This runs after onNext even when the code was not 200, so the view can receive both
        // onError and onUserDetail.
        presenter.view?.onUserDetail(presenter.userDetail)
    }
}
