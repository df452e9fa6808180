/*
 * Handles the reply to a log authorization request. onNext stores the whole typed Response on the
 * presenter without checking it, and onComplete decides what to do with it. A 2xx code passes the
 * body to showLogAuth, and any other code shows the code and message. Thrown errors are mapped by
 * the error handler factory.
 */
package app.observer

import app.bootstrap.ErrorHandlerFactory
import cn.allenex.flowtime.mvp.model.LogAuthResult
import cn.allenex.flowtime.mvp.presenter.LogAuthPresenter
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import retrofit2.Response

class LogAuthObserver(private val presenter: LogAuthPresenter) :
    Observer<Response<LogAuthResult>> {
    override fun onComplete() {
        // When result is null the short-circuit enters this branch, so the calls below are null-safe.
        if (presenter.result == null || presenter.result!!.code() !in 200..299) {
            presenter.view?.showError(
                presenter.result?.code().toString() + ":" + presenter.result?.message()
            )
            return
        }
        // The body may be null even on a 2xx code, and it is passed on as nullable.
        presenter.view?.showLogAuth(presenter.result!!.body() as LogAuthResult?)
    }

    override fun onSubscribe(d: Disposable) {
        presenter.mCompositeDisposable.add(d)
    }

    override fun onNext(t: Response<LogAuthResult>) {
        presenter.result = t
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        var error = ErrorHandlerFactory.create(presenter.context).handle(e)
        presenter.view?.showError(error.message ?: error.toString())
    }

}
