package app.observer

import app.bootstrap.ErrorHandlerFactory
import cn.allenex.flowtime.mvp.model.UserSocialEntity
import cn.allenex.flowtime.mvp.presenter.UserSocialPresenter
import ki.z
import rf.s_2
import tf.c_2

/**
 * Stores socials in onNext and shows them in onComplete, turning a null value into a "user social
 * null" error.
 */
class UserSocialObserver(private val presenter: UserSocialPresenter) : s_2<Any> {

    override fun onSubscribe(d: c_2) {
        presenter.mCompositeDisposable.b(d)
    }

    override fun onNext(o: Any) {
        val response = o as z<*>
        // Inclusive range 200..299.
        if (response.a() in 200..299) {         
            // Unchecked cast; the elements are not checked.
            presenter.socials = response.b as List<UserSocialEntity>
        } else {
            presenter.view?.showError(response.a().toString() + ":" + response.c())
        }
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        val handledError = ErrorHandlerFactory.create(presenter.context).handle(e)
        presenter.view?.showError(handledError.message ?: handledError.toString())
    }

    override fun onComplete() {
        // Null also covers a stream that completed with no onNext.
        if (presenter.socials != null) {
            presenter.view?.showSocials(presenter.socials!!)
        } else {
            presenter.view?.showError("user social null")
        }
    }

}
