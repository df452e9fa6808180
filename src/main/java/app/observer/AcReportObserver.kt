/*
 * Turns the reply to an AC report request into calls on its presenter's view. onSubscribe adds the
 * handle to the presenter's composite disposable. onNext keeps a 2xx body on the presenter, and
 * onComplete reads it back to show the report. Thrown errors go through the error handler factory
 * to showError.
 */
package app.observer

import app.bootstrap.ErrorHandlerFactory
import cn.allenex.flowtime.mvp.presenter.AcReportRequestPresenter
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import okhttp3.ResponseBody
import retrofit2.Response

class AcReportObserver(private val presenter: AcReportRequestPresenter) :
    Observer<Response<*>> {
    override fun onComplete() {
        if (presenter.responseBody != null) {
            presenter.view?.showAcReport(presenter.responseBody!!)
        } else {
            presenter.view?.showError("request ac report null")
        }
    }

    override fun onSubscribe(d: Disposable) {
        presenter.mCompositeDisposable.add(d)
    }

    override fun onNext(t: Response<*>) {
        if (t.code() in 200..299) {
            // The non-null cast needs a body here, so a null body throws inside onNext.
            presenter.responseBody = t.body() as ResponseBody
        } else {
            presenter.view?.showError(t.code().toString() + ":" + t.message())
        }
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        var error = ErrorHandlerFactory.create(presenter.context).handle(e)
        presenter.view?.showError(error.message ?: error.toString())
    }

}
