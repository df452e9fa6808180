package app.observer

import app.bootstrap.ErrorHandlerFactory
import cn.allenex.flowtime.mvp.model.NotificationTokenEntity
import cn.allenex.flowtime.mvp.presenter.UserNotificationTokenPresenter
import ki.z
import rf.s_2
import tf.c_2

/**
 * Reports the result of saving a token; both failure routes use onTokenSaveError.
 */
class NotificationTokenSaveObserver(private val presenter: UserNotificationTokenPresenter) :
    s_2<Any> {
    override fun onSubscribe(d: c_2) {
        presenter.compositeDisposable.b(d)
    }

    override fun onNext(o: Any) {
        val response = o as z<NotificationTokenEntity>
        // Only exactly 200 counts as saved; every other code goes to onTokenSaveError as
        // "a():c()".
        if (response.a() == 200) {
            // Throws on null.
            presenter.view?.onTokenSaved(response.b!!)
        } else {
            presenter.view?.onTokenSaveError(response.a().toString() + ":" + response.c())
        }
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        val handledError = ErrorHandlerFactory.create(presenter.context).handle(e)
        presenter.view?.onTokenSaveError(handledError.message ?: handledError.toString())
    }

    override fun onComplete() {}
}
