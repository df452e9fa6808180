/*
 * Brings recommended lessons to the presenter's view. onNext casts a 2xx body to a lesson list and
 * stores it on the presenter, and onComplete shows that stored list. Failures are translated by
 * the error handler factory before showError.
 */
package app.observer

import app.bootstrap.ErrorHandlerFactory
import cn.allenex.flowtime.mvp.model.RecommendLessonsEntity
import cn.allenex.flowtime.mvp.presenter.RecommendLessonsPresenter
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import retrofit2.Response

class RecommendLessonsObserver(private val presenter: RecommendLessonsPresenter) :
    Observer<Response<*>> {
    override fun onComplete() {
        presenter.view?.showRecommendLessons(presenter.recommendLessons)
    }

    override fun onSubscribe(d: Disposable) {
        presenter.mCompositeDisposable.add(d)
    }

    override fun onNext(t: Response<*>) {
        if (t.code() in 200..299) {
            // The cast checks only the List type and not its elements, and a null body throws.
            presenter.recommendLessons = t.body() as List<RecommendLessonsEntity>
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
