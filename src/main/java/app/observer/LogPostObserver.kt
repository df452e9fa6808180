/*
 * Reports whether posting logs succeeded. The typed Response is stored on the presenter in onNext
 * and checked only in onComplete. There, a 2xx code calls onSuccess and any other code shows
 * "code:message"; the body itself is never read. Exceptions from the stream go through the error
 * handler factory.
 */
package app.observer

import app.bootstrap.ErrorHandlerFactory
import cn.allenex.flowtime.mvp.model.LogPostResult
import cn.allenex.flowtime.mvp.presenter.LogPostPresenter
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import retrofit2.Response

class LogPostObserver(private val presenter: LogPostPresenter) :
    Observer<Response<LogPostResult>> {
    override fun onComplete() {
        // A null result reaches the error branch and is reported without a status code or
        // message.
        if (presenter.result == null || presenter.result!!.code() !in 200..299) {
            presenter.view?.showError(
                presenter.result?.code().toString() + ":" + presenter.result?.message()
            )
            return
        }
        // For example, a 201 reply reaches this line, while a 404 shows "404:" followed by its
        // message.
        presenter.view?.onSuccess()
    }

    override fun onSubscribe(d: Disposable) {
        presenter.mCompositeDisposable.add(d)
    }

    override fun onNext(t: Response<LogPostResult>) {
        presenter.result = t
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        var error = ErrorHandlerFactory.create(presenter.context).handle(e)
        presenter.view?.showError(error.message ?: error.toString())
    }

}
