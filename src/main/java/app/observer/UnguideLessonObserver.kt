/*
 * Fetches unguided lessons in two steps. onNext stores a 2xx response body in
 * presenter.unguideLessons, and onComplete shows it, so the view updates only once the stream
 * finishes. Non-2xx codes and handled stream errors reach showError.
 */
package app.observer

import app.bootstrap.ErrorHandlerFactory
import cn.allenex.flowtime.mvp.model.UnguideLessonEntity
import cn.allenex.flowtime.mvp.presenter.UnguideLessonPresenter
import retrofit2.Response
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class UnguideLessonObserver(private val presenter: UnguideLessonPresenter) : Observer<Any> {

    override fun onSubscribe(d: Disposable) {
        presenter.mCompositeDisposable.add(d)
    }

    override fun onNext(o: Any) {
        val response = o as Response<*>
        if (response.code() in 200..299) {         
            // The cast target is non-null, so a null body throws here. The stored list is what
            // onComplete shows later.
            presenter.unguideLessons = response.body() as List<UnguideLessonEntity>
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
        presenter.view?.showUnguideLessons(presenter.unguideLessons)
    }

}
