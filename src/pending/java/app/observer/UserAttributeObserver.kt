package app.observer

import app.bootstrap.ErrorHandlerFactory
import cn.allenex.flowtime.mvp.model.UserDetailEntity
import cn.allenex.flowtime.mvp.presenter.UserAttributePresenter
import ki.z
import rf.s_2
import tf.c_2

/**
 * Keeps the last non-null user detail and reports it in onComplete, so the view gets one
 * onUserDetail per stream.
 */
class UserAttributeObserver(private val presenter: UserAttributePresenter) :
    s_2<Any> {
    override fun onSubscribe(d: c_2) {
        presenter.compositeDisposable.b(d)
    }

    override fun onNext(o: Any) {
        val response = o as z<UserDetailEntity>
        // Only exactly 200 passes; other codes call onError with "a():c()".
        if (response.a() == 200) {
            // A null body leaves the previous userDetail in place rather than clearing it.
            if (response.b != null) {
                presenter.userDetail = response.b
            }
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
        // May pass an older or unset userDetail.
        presenter.view?.onUserDetail(presenter.userDetail)
    }
}
