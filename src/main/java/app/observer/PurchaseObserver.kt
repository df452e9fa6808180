/*
 * Shows subscription offers from a network reply and keeps no state. onNext passes a status-200
 * body straight to showSubscriptions. Other codes and stream errors both call the argument-free
 * showError.
 */
package app.observer

import app.bootstrap.ErrorHandlerFactory
import cn.allenex.flowtime.database.model.SubscriptionModel
import cn.allenex.flowtime.mvp.presenter.PurchasePresenter
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import retrofit2.Response

class PurchaseObserver(private val presenter: PurchasePresenter) : Observer<Response<*>> {
    override fun onSubscribe(d: Disposable) {
        presenter.getCompositeDisposable().add(d)
    }

    override fun onNext(t: Response<*>) {
        if (t.code() == 200) {
            presenter.view?.showSubscriptions(t.body() as List<SubscriptionModel>)
        } else {
            presenter.view?.showError()
        }
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        // The returned error is not used, so the view gets no message text.
        ErrorHandlerFactory.create(presenter.context).handle(e)
        presenter.view?.showError()
    }

    override fun onComplete() {
    }
}
