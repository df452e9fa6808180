/*
 * Hands available device firmware from a network reply to the presenter's view. In onNext, a
 * status-200 body is cast to a firmware list and saved on the presenter. onComplete shows that
 * saved list, and other codes and stream errors go to showError.
 */
package app.observer

import app.bootstrap.ErrorHandlerFactory
import cn.allenex.flowtime.mvp.model.DeviceFirmwareModel
import cn.allenex.flowtime.mvp.presenter.FirmwareUpdatePresenter
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import retrofit2.Response

class FirmwareUpdateObserver(private val presenter: FirmwareUpdatePresenter) :
    Observer<Response<*>> {
    override fun onComplete() {
        // When the code was not 200, this shows the field's earlier value.
        presenter.view?.showFirmwares(presenter.firmwares)
    }

    override fun onSubscribe(d: Disposable) {
        presenter.mCompositeDisposable.add(d)
    }

    override fun onNext(t: Response<*>) {
        if (t.code() == 200) {
            presenter.firmwares = t.body() as List<DeviceFirmwareModel>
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
