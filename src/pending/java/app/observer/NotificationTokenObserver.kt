package app.observer

import app.bootstrap.ErrorHandlerFactory
import cn.allenex.flowtime.mvp.model.NotificationTokenEntity
import cn.allenex.flowtime.mvp.presenter.UserNotificationTokenPresenter
import ki.z
import rf.s_2
import tf.c_2

/**
 * Delivers a single token to the view in onNext, with its own error callback kept apart from the
 * list and save paths.
 */
class NotificationTokenObserver(private val presenter: UserNotificationTokenPresenter) :
    s_2<Any> {
    override fun onSubscribe(d: c_2) {
        presenter.compositeDisposable.b(d)
    }

    override fun onNext(o: Any) {
        val response = o as z<NotificationTokenEntity>
        // Exactly 200 only; anything else is reported as "a():c()".
        if (response.a() == 200) {
            // Throws if response.b is null.
            presenter.view?.onToken(response.b!!)
        } else {
            presenter.view?.onTokenError(response.a().toString() + ":" + response.c())
        }
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        val handledError = ErrorHandlerFactory.create(presenter.context).handle(e)
        presenter.view?.onTokenError(handledError.message ?: handledError.toString())
    }

    override fun onComplete() {}
}
