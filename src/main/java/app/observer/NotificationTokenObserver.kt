/*
 * Delivers a single notification token from a Retrofit response to the presenter's view. Code 200
 * goes to onToken. Every other code, and any stream error passed through the ErrorHandlerFactory
 * handler, goes to onTokenError as a string.
 */
package app.observer

import app.bootstrap.ErrorHandlerFactory
import cn.allenex.flowtime.mvp.model.NotificationTokenEntity
import cn.allenex.flowtime.mvp.presenter.UserNotificationTokenPresenter
import retrofit2.Response
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class NotificationTokenObserver(private val presenter: UserNotificationTokenPresenter) :
    Observer<Any> {
    override fun onSubscribe(d: Disposable) {
        presenter.mCompositeDisposable.add(d)
    }

    override fun onNext(o: Any) {
        // This cast checks only that o is a Response; it does not check the body's type argument.
        val response = o as Response<NotificationTokenEntity>
        // Exactly 200 only; anything else is reported as "code():message()".
        if (response.code() == 200) {
            // Throws if response.body() is null.
            presenter.view?.onToken(response.body()!!)
        } else {
            presenter.view?.onTokenError(response.code().toString() + ":" + response.message())
        }
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        val handledError = ErrorHandlerFactory.create(presenter.context).handle(e)
        presenter.view?.onTokenError(handledError.message ?: handledError.toString())
    }

    override fun onComplete() {}
}
