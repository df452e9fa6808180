/*
 * Turns one Retrofit response holding a list of notification tokens into a view callback: the list
 * on code 200, an error string otherwise. Stream errors go through the ErrorHandlerFactory handler
 * to the same error callback, and completion does nothing.
 */
package app.observer

import app.bootstrap.ErrorHandlerFactory
import cn.allenex.flowtime.mvp.model.NotificationTokenEntity
import cn.allenex.flowtime.mvp.presenter.UserNotificationTokenPresenter
import retrofit2.Response
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class NotificationTokenListObserver(private val presenter: UserNotificationTokenPresenter) :
    Observer<Any> {
    override fun onSubscribe(d: Disposable) {
        // Adding the subscription to the presenter's composite means disposing that composite also
        // cancels this request.
        presenter.mCompositeDisposable.add(d)
    }

    override fun onNext(o: Any) {
        val response = o as Response<List<NotificationTokenEntity>>
        // Only exactly 200 counts; all other codes, 2xx included, go to onTokenListError as
        // "code():message()".
        if (response.code() == 200) {
            // Throws on a null response.body().
            presenter.view?.onTokenList(response.body()!!)
        } else {
            presenter.view?.onTokenListError(response.code().toString() + ":" + response.message())
        }
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        // The view gets the handled error's message, or its toString() when the message is null.
        val handledError = ErrorHandlerFactory.create(presenter.context).handle(e)
        presenter.view?.onTokenListError(handledError.message ?: handledError.toString())
    }

    override fun onComplete() {}
}
