package app.observer

import app.bootstrap.ErrorHandlerFactory
import cn.allenex.flowtime.mvp.presenter.UserPresenter
import ki.z
import okhttp3.ResponseBody
import rf.s_2
import tf.c_2

/**
 * Holds the raw body until onComplete so the view sees it only after the stream ends.
 */
class UserObserver(private val presenter: UserPresenter) : s_2<Any> {

    override fun onSubscribe(d: c_2) {
        presenter.compositeDisposable.b(d)
    }

    override fun onNext(o: Any) {
        val response = o as z<ResponseBody>
        // Values 200 to 299 inclusive store the body; the rest are reported as "a():c()".
        when (response.a()) {
            in 200..299 -> {
                // A null body is stored too, and the let in onComplete then skips the view.
                presenter.responseBody = response.b
            
            }
            else -> {
                presenter.view?.onError(response.a().toString() + ":" + response.c())
            }
        }
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        val handledError = ErrorHandlerFactory.create(presenter.context).handle(e)
        presenter.view?.onError(handledError.message ?: handledError.toString())
    }

    override fun onComplete() {
        // Null skips onUserResponse entirely, with no error shown.
        presenter.responseBody?.let {
            presenter.view?.onUserResponse(it)
        }
    }

}
