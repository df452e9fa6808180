/*
 * Handles the reply to redeeming a code. onNext stores a 2xx body on the presenter as a nullable
 * entity, and onComplete shows it only when present, so an empty 2xx reply ends silently. Other
 * codes show the code plus the server's error body text.
 */
package app.observer

import app.bootstrap.ErrorHandlerFactory
import cn.allenex.flowtime.mvp.model.RedeemCodeEntity
import cn.allenex.flowtime.mvp.presenter.RedeemCodePresenter
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import retrofit2.Response

class RedeemCodeObserver(private val presenter: RedeemCodePresenter) :
    Observer<Response<*>> {
    override fun onComplete() {
        if (presenter.redeemCode != null) {
            presenter.view?.showRedeemCode(presenter.redeemCode!!)
        }
    }

    override fun onSubscribe(d: Disposable) {
        presenter.mCompositeDisposable.add(d)
    }

    override fun onNext(t: Response<*>) {
        if (t.code() in 200..299) {
            presenter.redeemCode = t.body() as RedeemCodeEntity?
        } else {
            // string() reads and consumes the error body, so it can be read only once.
            presenter.view?.showError(t.code().toString() + ":" + t.errorBody()?.string())
        }
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        val error = ErrorHandlerFactory.create(presenter.context).handle(e)
        presenter.view?.showError(error.message ?: error.toString())
    }

}
