package app.observer

import app.bootstrap.ErrorHandlerFactory
import cn.allenex.flowtime.mvp.model.UserTagEntity
import cn.allenex.flowtime.mvp.presenter.UserTagsPresenter
import ki.z
import rf.s_2
import tf.c_2

/**
 * Stores tags in onNext and passes them to onTags when the stream completes, even if they are
 * null.
 */
class UserTagsObserver(private val presenter: UserTagsPresenter) :
    s_2<Any> {
    override fun onSubscribe(d: c_2) {
        presenter.mCompositeDisposable.b(d)
    }

    override fun onNext(o: Any) {
        val response = o as z<*>
        // Inclusive 200..299.
        if (response.a() in 200..299) {
            // Unchecked list cast.
            presenter.tags = response.b as List<UserTagEntity>
        } else {
            presenter.view?.onError(response.a().toString() + ":" + response.c())
        }
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        val handledError = ErrorHandlerFactory.create(presenter.context).handle(e)
        presenter.view?.onError(handledError.message ?: handledError.toString())
    }

    override fun onComplete() {
        // Passes tags unchecked, so the view may receive null or an earlier value.
        presenter.view?.onTags(presenter.tags)
    }
}
