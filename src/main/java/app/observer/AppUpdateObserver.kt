/*
 * Feeds the list of app versions from a network reply to the presenter's view. onNext keeps the
 * body in presenter.versions only for status 200, and onComplete shows whatever that field holds.
 * Errors are converted by the error handler factory.
 */
package app.observer

import app.bootstrap.ErrorHandlerFactory
import cn.allenex.flowtime.mvp.model.AppVersionEntity
import cn.allenex.flowtime.mvp.presenter.AppUpdatePresenter
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import retrofit2.Response

class AppUpdateObserver(private val presenter: AppUpdatePresenter) : Observer<Response<*>> {
    override fun onComplete() {
        presenter.view?.showAppUpdates(presenter.versions)
    }

    override fun onSubscribe(d: Disposable) {
        presenter.mCompositeDisposable.add(d)
    }

    override fun onNext(t: Response<*>) {
        // Only exactly 200 counts as success, so another 2xx code such as 204 is shown as an
        // error.
        if (t.code() == 200) {
            presenter.versions = t.body() as List<AppVersionEntity>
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
