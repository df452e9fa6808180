/*
 * Loads the user's social entries: onNext stores a 2xx body in presenter.socials, and onComplete
 * shows it, or reports an error when nothing is stored. Other codes and handled stream errors also
 * go to showError.
 */
package app.observer

import app.bootstrap.ErrorHandlerFactory
import cn.allenex.flowtime.mvp.model.UserSocialEntity
import cn.allenex.flowtime.mvp.presenter.UserSocialPresenter
import retrofit2.Response
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class UserSocialObserver(private val presenter: UserSocialPresenter) : Observer<Any> {

    override fun onSubscribe(d: Disposable) {
        presenter.mCompositeDisposable.add(d)
    }

    override fun onNext(o: Any) {
        val response = o as Response<*>
        if (response.code() in 200..299) {         
            // The nullable cast lets a null body through, so onComplete then reports "user social
            // null".
            presenter.socials = response.body() as List<UserSocialEntity>?
        } else {
            // The message has the form code:message. For example, a 404 with reason Not Found
            // gives "404:Not Found".
            presenter.view?.showError(response.code().toString() + ":" + response.message())
        }
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        val handledError = ErrorHandlerFactory.create(presenter.context).handle(e)
        presenter.view?.showError(handledError.message ?: handledError.toString())
    }

    override fun onComplete() {
        if (presenter.socials != null) {
            presenter.view?.showSocials(presenter.socials!!)
        } else {
            presenter.view?.showError("user social null")
        }
    }

}
