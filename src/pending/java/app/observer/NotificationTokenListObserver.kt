package app.observer

import app.bootstrap.ErrorHandlerFactory
import cn.allenex.flowtime.mvp.model.NotificationTokenEntity
import cn.allenex.flowtime.mvp.presenter.UserNotificationTokenPresenter
import ki.z
import rf.s_2
import tf.c_2

/**
 * Passes the token list straight to the view from onNext; onComplete adds nothing.
 */
class NotificationTokenListObserver(private val presenter: UserNotificationTokenPresenter) :
    s_2<Any> {
    override fun onSubscribe(d: c_2) {
        presenter.compositeDisposable.b(d)
    }

    override fun onNext(o: Any) {
        val response = o as z<List<NotificationTokenEntity>>
        // Only exactly 200 counts; all other codes, 2xx included, go to onTokenListError as
        // "a():c()".
        if (response.a() == 200) {
            // Throws on a null response.b.
            presenter.view?.onTokenList(response.b!!)
        } else {
            presenter.view?.onTokenListError(response.a().toString() + ":" + response.c())
        }
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        val handledError = ErrorHandlerFactory.create(presenter.context).handle(e)
        presenter.view?.onTokenListError(handledError.message ?: handledError.toString())
    }

    override fun onComplete() {}
}
