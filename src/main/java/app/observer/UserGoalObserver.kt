/*
 * Fetches the user's goal: onNext stores a 2xx body in presenter.userGoal, and onComplete forwards
 * that stored goal to onUserGoal. Other codes and handled stream errors reach the view's onError.
 */
package app.observer

import app.bootstrap.ErrorHandlerFactory
import cn.allenex.flowtime.mvp.model.UserGoalEntity
import cn.allenex.flowtime.mvp.presenter.UserGoalPresenter
import retrofit2.Response
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class UserGoalObserver(private val presenter: UserGoalPresenter) :
    Observer<Any> {
    override fun onSubscribe(d: Disposable) {
        presenter.mCompositeDisposable.add(d)
    }

    override fun onNext(o: Any) {
        // The cast checks only that o is a Response.
        val response = o as Response<UserGoalEntity>
        if (response.code() in 200..299) {
            // Throws on a null response.body() inside onNext.
            presenter.userGoal = response.body()!!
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
        // After a non-2xx response, this forwards whatever value userGoal held before.
        presenter.view?.onUserGoal(presenter.userGoal)
    }
}
