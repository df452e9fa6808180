/*
 * Loads meditation records: onNext stores a 2xx list on the presenter, and onComplete shows only
 * the first element through onRecord. Other status codes and handled stream errors go to the
 * view's onError.
 */
package app.observer

import app.bootstrap.ErrorHandlerFactory
import cn.allenex.flowtime.database.model.UserMeditationRecordModel
import cn.allenex.flowtime.mvp.presenter.UserMeditationRecordPresenter
import retrofit2.Response
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class UserMeditationRecordObserver(private val presenter: UserMeditationRecordPresenter) :
    Observer<Any> {
    override fun onSubscribe(d: Disposable) {
        presenter.mCompositeDisposable.add(d)
    }

    override fun onNext(o: Any) {
        val response = o as Response<List<UserMeditationRecordModel>>
        if (response.code() in 200..299) {
            // Throws on a null response.body().
            presenter.records = response.body()!!
        } else {
            presenter.view?.onError(response.code().toString() + ":" + response.message())
        }
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        val handledError = ErrorHandlerFactory.create(presenter.context).handle(e)
        // Shows the handled error's message, or its toString() when the message is null.
        presenter.view?.onError(handledError.message ?: handledError.toString())
    }

    override fun onComplete() {
        // A null or empty records list produces no view callback at all. A list of three records,
        // for example, shows only records[0].
        if (presenter.records != null) {
            if (presenter.records!!.isNotEmpty()) {
                presenter.view?.onRecord(presenter.records!![0])
            }
        }
    }
}
