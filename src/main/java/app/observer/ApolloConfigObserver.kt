/*
 * Delivers a fetched remote configuration to the presenter's view. During onNext, a 2xx body is
 * stored in the presenter's remoteConfig. onComplete shows it from there, so the two calls share
 * that field. Non-2xx codes and thrown errors are reported through showError.
 */
package app.observer

import app.bootstrap.ErrorHandlerFactory
import cn.allenex.flowtime.mvp.model.ApolloRemoteConfig
import cn.allenex.flowtime.mvp.presenter.ApolloConfigPresenter
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import retrofit2.Response

class ApolloConfigObserver(private val presenter: ApolloConfigPresenter) :
    Observer<Response<*>> {
    override fun onComplete() {
        // A non-2xx reply assigns nothing, so if the field is still null the view gets this
        // message after the status one.
        if (presenter.remoteConfig != null) {
            presenter.view?.showApolloConfig(presenter.remoteConfig!!)
        } else {
            presenter.view?.showError("apollo config null")
        }
    }

    override fun onSubscribe(d: Disposable) {
        presenter.mCompositeDisposable.add(d)
    }

    override fun onNext(t: Response<*>) {
        if (t.code() in 200..299) {
            presenter.remoteConfig = t.body() as ApolloRemoteConfig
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
