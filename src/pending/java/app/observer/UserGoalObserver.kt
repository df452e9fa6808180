package app.observer

import app.bootstrap.ErrorHandlerFactory
import cn.allenex.flowtime.mvp.model.UserGoalEntity
import cn.allenex.flowtime.mvp.presenter.UserGoalPresenter
import ki.z
import rf.s_2
import tf.c_2

/**
 * Stores the goal in onNext and hands it to the view in onComplete, after the stream has finished.
 */
class UserGoalObserver(private val presenter: UserGoalPresenter) :
    s_2<Any> {
    override fun onSubscribe(d: c_2) {
        presenter.compositeDisposable.b(d)
    }

    override fun onNext(o: Any) {
        val response = o as z<UserGoalEntity>
        // Values 200 to 299 inclusive count.
        if (response.a() in 200..299) {
            // Throws on a null response.b inside onNext.
            presenter.userGoal = response.b!!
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
        // Reports whatever userGoal holds, which may come from an earlier request.
        presenter.view?.onUserGoal(presenter.userGoal)
    }
}
