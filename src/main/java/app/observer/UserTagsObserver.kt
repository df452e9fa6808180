/*
 * Fetches the user's tags: onNext stores a 2xx body in presenter.tags, and onComplete passes that
 * value to onTags. Other status codes and handled stream errors are sent to the view's onError.
 */
package app.observer

import app.bootstrap.ErrorHandlerFactory
import cn.allenex.flowtime.mvp.model.UserTagEntity
import cn.allenex.flowtime.mvp.presenter.UserTagsPresenter
import retrofit2.Response
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class UserTagsObserver(private val presenter: UserTagsPresenter) :
    Observer<Any> {
    override fun onSubscribe(d: Disposable) {
        presenter.mCompositeDisposable.add(d)
    }

    override fun onNext(o: Any) {
        val response = o as Response<*>
        if (response.code() in 200..299) {
            presenter.tags = response.body() as List<UserTagEntity>?
        } else {
            presenter.view?.onError(response.code().toString() + ":" + response.message())
        }
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        val handledError = ErrorHandlerFactory.create(presenter.context).handle(e)
        presenter.view?.onError(handledError.message ?: handledError.toString())
    }

    override fun onComplete() {
        // Called even when tags is null, whether from a null body or from a non-2xx code with
        // nothing stored before.
        presenter.view?.onTags(presenter.tags)
    }
}
