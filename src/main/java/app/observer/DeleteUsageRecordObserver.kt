/*
 * Reports whether deleting one usage record succeeded. onNext only keeps the raw response on the
 * presenter, and onComplete judges it. On a 2xx code it tells the view which position to remove,
 * and otherwise it shows a fixed failure text.
 */
package app.observer

import app.bootstrap.ErrorHandlerFactory
import cn.allenex.flowtime.mvp.presenter.DeleteUsageRecordPresenter
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import okhttp3.ResponseBody
import retrofit2.Response

class DeleteUsageRecordObserver(
    private val presenter: DeleteUsageRecordPresenter,
    private val index: Int
) : Observer<Response<*>> {
    override fun onComplete() {
        if (presenter.response == null || presenter.response!!.code() !in 200..299) {
            presenter.view?.showError("delete fail")
            return
        }
        presenter.view?.onUsageRecordDeleted(
            index
        )
    }

    override fun onSubscribe(d: Disposable) {
        presenter.mCompositeDisposable.add(d)
    }

    override fun onNext(t: Response<*>) {
        presenter.response = t as Response<ResponseBody>
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        var error = ErrorHandlerFactory.create(presenter.context).handle(e)
        presenter.view?.showError(error.message ?: error.toString())
    }

}
