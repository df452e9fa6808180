/*
 * Fetches a raw user response: onNext keeps a 2xx body on the presenter as an unparsed
 * ResponseBody, and onComplete passes it to onUserResponse. Error codes and handled stream errors
 * go to the view's onError.
 */
package app.observer

import app.bootstrap.ErrorHandlerFactory
import cn.allenex.flowtime.mvp.presenter.UserPresenter
import retrofit2.Response
import okhttp3.ResponseBody
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class UserObserver(private val presenter: UserPresenter) : Observer<Any> {

    override fun onSubscribe(d: Disposable) {
        presenter.mCompositeDisposable.add(d)
    }

    override fun onNext(o: Any) {
        val response = o as Response<ResponseBody>
        // Values 200 to 299 inclusive store the body; the rest are reported as "code():message()".
        when (response.code()) {
            in 200..299 -> {
                // A null body is stored as null, and onComplete then skips the view call.
                presenter.responseBody = response.body()
            
            }
            else -> {
                presenter.view?.onError(response.code().toString() + ":" + response.message())
            }
        }
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        val handledError = ErrorHandlerFactory.create(presenter.context).handle(e)
        presenter.view?.onError(handledError.message ?: handledError.toString())
    }

    override fun onComplete() {
        // After a non-2xx code, responseBody keeps any earlier value, and that value is still
        // reported here.
        presenter.responseBody?.let {
            presenter.view?.onUserResponse(it)
        }
    }

}
