/*
 * Passes relaxing sound entries from a network reply to the presenter's view. A 2xx body is saved
 * on the presenter in onNext, and onComplete shows the saved list. Errors are converted by the
 * error handler factory for showError.
 */
package app.observer

import app.bootstrap.ErrorHandlerFactory
import cn.allenex.flowtime.mvp.model.RelaxingSoundEntity
import cn.allenex.flowtime.mvp.presenter.RelaxingSoundPresenter
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import retrofit2.Response

class RelaxingSoundObserver(private val presenter: RelaxingSoundPresenter) :
    Observer<Response<*>> {
    override fun onComplete() {
        // This also runs after a non-2xx reply, and then the field holds whatever it had before.
        presenter.view?.showRelaxingSounds(presenter.relaxingSounds)
    }

    override fun onSubscribe(d: Disposable) {
        presenter.mCompositeDisposable.add(d)
    }

    override fun onNext(t: Response<*>) {
        if (t.code() in 200..299) {
            presenter.relaxingSounds = t.body() as List<RelaxingSoundEntity>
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
