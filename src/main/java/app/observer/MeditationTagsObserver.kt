/*
 * Supplies meditation tags from a network reply to the presenter's view. onNext saves a status-200
 * list on the presenter, and onComplete shows presenter.tags. Errors reach showError via the error
 * handler factory.
 */
package app.observer

import app.bootstrap.ErrorHandlerFactory
import cn.allenex.flowtime.mvp.model.MeditationTagsEntity
import cn.allenex.flowtime.mvp.presenter.MeditationTagsPresenter
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import retrofit2.Response

class MeditationTagsObserver(private val presenter: MeditationTagsPresenter) :
    Observer<Response<*>> {
    override fun onComplete() {
        presenter.view?.showTags(presenter.tags)
    }

    override fun onSubscribe(d: Disposable) {
        presenter.mCompositeDisposable.add(d)
    }

    override fun onNext(t: Response<*>) {
        if (t.code() == 200) {
            val data = t.body() as List<MeditationTagsEntity>?
            if (data != null && !data.isEmpty()) {
                presenter.tags = data
            }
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
