/*
 * Reports the result of saving a notification token. A 200 response passes the returned token to
 * onTokenSaved, while other codes and handled stream errors reach onTokenSaveError. The
 * subscription joins the presenter's composite disposable, and completion has no effect.
 */
package app.observer

import app.bootstrap.ErrorHandlerFactory
import cn.allenex.flowtime.mvp.model.NotificationTokenEntity
import cn.allenex.flowtime.mvp.presenter.UserNotificationTokenPresenter
import retrofit2.Response
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class NotificationTokenSaveObserver(private val presenter: UserNotificationTokenPresenter) :
    Observer<Any> {
    override fun onSubscribe(d: Disposable) {
        presenter.mCompositeDisposable.add(d)
    }

    override fun onNext(o: Any) {
        val response = o as Response<NotificationTokenEntity>
        // Only exactly 200 counts as saved; every other code goes to onTokenSaveError as
        // "code():message()".
        if (response.code() == 200) {
            // A null body throws here instead of reaching the view.
            presenter.view?.onTokenSaved(response.body()!!)
        } else {
            presenter.view?.onTokenSaveError(response.code().toString() + ":" + response.message())
        }
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        val handledError = ErrorHandlerFactory.create(presenter.context).handle(e)
        // Falls back to toString() when the handled error carries no message.
        presenter.view?.onTokenSaveError(handledError.message ?: handledError.toString())
    }

    override fun onComplete() {}
}
