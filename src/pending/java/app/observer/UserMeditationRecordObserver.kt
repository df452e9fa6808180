package app.observer

import app.bootstrap.ErrorHandlerFactory
import cn.allenex.flowtime.database.model.UserMeditationRecordModel
import cn.allenex.flowtime.mvp.presenter.UserMeditationRecordPresenter
import ki.z
import rf.s_2
import tf.c_2

/**
 * Keeps the record list and in onComplete passes only its first element to the view.
 */
class UserMeditationRecordObserver(private val presenter: UserMeditationRecordPresenter) :
    s_2<Any> {
    override fun onSubscribe(d: c_2) {
        presenter.mCompositeDisposable.b(d)
    }

    override fun onNext(o: Any) {
        val response = o as z<List<UserMeditationRecordModel>>
        // Inclusive 200..299.
        if (response.a() in 200..299) {
            // Throws on a null response.b.
            presenter.records = response.b!!
        } else {
            presenter.view?.onError(response.a().toString() + ":" + response.c())
        }
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        val handledError = ErrorHandlerFactory.create(presenter.context).handle(e)
        presenter.view?.onError(handledError.message ?: handledError.toString())
    }

    override fun onComplete() {
        // A null or empty list ends silently: the view gets neither a record nor an error.
        if (presenter.records != null) {
            if (presenter.records!!.isNotEmpty()) {
                // Only the first record is shown; the rest of the list is ignored.
                presenter.view?.onRecord(presenter.records!![0])
            }
        }
    }
}
