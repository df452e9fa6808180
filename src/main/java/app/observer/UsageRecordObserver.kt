/*
 * Collects usage records from a 2xx response into presenter.usageRecords and shows them when the
 * stream completes. Error codes and handled stream errors are reported through showError, and so
 * is a missing list at completion.
 */
package app.observer

import app.bootstrap.ErrorHandlerFactory
import cn.allenex.flowtime.mvp.model.UsageRecordV2Model
import cn.allenex.flowtime.mvp.presenter.UsageRecordPresenter
import retrofit2.Response
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class UsageRecordObserver(private val presenter: UsageRecordPresenter) : Observer<Any> {

    override fun onSubscribe(d: Disposable) {
        presenter.mCompositeDisposable.add(d)
    }

    override fun onNext(o: Any) {
        val response = o as Response<*>
        if (response.code() in 200..299) {
            // The cast target is non-null, so a null body throws here rather than leaving
            // usageRecords null.
            presenter.usageRecords = response.body() as List<UsageRecordV2Model>
        } else {
            presenter.view?.showError(response.code().toString() + ":" + response.message())
        }
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        val handledError = ErrorHandlerFactory.create(presenter.context).handle(e)
        presenter.view?.showError(handledError.message ?: handledError.toString())
    }

    override fun onComplete() {
        if (presenter.usageRecords != null) {
            presenter.view?.showUsageRecords(presenter.usageRecords!!)
        } else {
            // Reached when usageRecords is still null, for example after a non-2xx response when
            // no list was stored earlier.
            presenter.view?.showError("usage record is null")
        }
    }

}
