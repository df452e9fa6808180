/*
 * Updates and loads a user's training goal and routes the results to a UserGoalCallback.
 * updateUserGoal sends the goal on an IO thread, stores a 2xx body in userGoal and reports it on
 * completion, while other codes and stream errors go to onUpdateError. loadUserGoal chains two
 * requests, one for the user and one for that user's goal, and passes the presenter itself to
 * UserGoalObserver. The receiver can be set through attachView, setView or registerView, and each
 * call replaces the previous one. onCreate must run before updateUserGoal because the disposable
 * container is lateinit, and onDestroy disposes it.
 */
package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import app.bootstrap.ErrorHandlerFactory
import cn.allenex.flowtime.mvp.view.BaseView
import cn.allenex.flowtime.mvp.view.UserGoalCallback
import cn.allenex.flowtime.mvp.view.Callback
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.mvp.RetrofitHelper
import cn.allenex.flowtime.mvp.model.UserGoalEntity
import cn.allenex.flowtime.mvp.model.UserGoalPutEntity
import retrofit2.Response
import app.observer.UserGoalObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class UserGoalPresenter(var context: Context){
    @JvmField var view: UserGoalCallback? = null
    /**
     * Set only by initCompositeDisposable, so onSubscribe in updateUserGoal throws if onCreate was
     * not called first.
     */
    lateinit var mCompositeDisposable: CompositeDisposable
    var userGoal: UserGoalEntity? = null

    fun initCompositeDisposable() {
        mCompositeDisposable = CompositeDisposable()
    }

    fun updateUserGoal(goalId: Int, entity: UserGoalPutEntity) {
        RetrofitHelper.getInstance(context).createRetrofitService()
                .updateUserTrainingGoal(AppPreferences.getInstance().token, goalId, entity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    private var failed = false

                    override fun onSubscribe(d: Disposable) {
                        mCompositeDisposable.add(d)
                    }

                    override fun onNext(o: Any) {
                        val t = o as Response<*>
                        // Any 2xx code counts as success, e.g. 204 as well as 200.
                        if (t.code() in 200..299) {
                            userGoal = t.body() as UserGoalEntity
                        } else {
                            // Marks this request so onComplete does not also report success.
                            failed = true
                            view?.onUpdateError("${t.code()}:${t.message()}")
                        }
                    }

                    // No onComplete follows, so the view gets only this error.
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        val handledException = ErrorHandlerFactory.create(context)
                                .handle(e)
                        // Falls back to the exception's string form when it carries no message.
                        view?.onUpdateError(handledException.message ?: "$handledException")
                    }

                    // onComplete still follows a non-2xx onNext; the success callback is skipped
                    // then, so the view gets only the error for that request.
                    override fun onComplete() {
                        if (!failed) view?.onUpdateSuccess(userGoal)
                    }
                })
    }

    /**
     * Loads the signed-in user's training goal: the user record names its goal (Config), which is
     * then fetched; UserGoalObserver hands it to the view (onUserGoal) or reports the error.
     */
    fun loadUserGoal() {
        // The service and token are fetched once and used by both chained requests.
        val service = RetrofitHelper.getInstance(context).createRetrofitService()
        val token = AppPreferences.getInstance().token
        // flatMap reads Config from the first user in the body; a null body or an empty list
        // throws inside the mapper, and RxJava delivers that to UserGoalObserver as an error.
        service.getUser(token)
                .flatMap { users -> service.getUserTrainingGoal(token, users.body()!![0].Config) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(UserGoalObserver(this))
    }

    fun attachView(view: BaseView<*>) {
        // Throws ClassCastException if the given view does not implement UserGoalCallback.
        this.view = view as UserGoalCallback
    }

    fun disposeAll() {
        // Throws if onCreate never ran, because mCompositeDisposable is lateinit.
        mCompositeDisposable.dispose()
    }

    fun setView(view: UserGoalCallback) {
        this.view = view
    }

    /**
     * Reports the update to a generic callback: the saved goal as its result, a failure as an
     * error without code.
     */
    fun registerView(callback: Callback<UserGoalEntity?>) {
        // Replaces any view set through attachView or setView, since only one receiver is held.
        view = object : UserGoalCallback {
            override fun onUpdateSuccess(goal: UserGoalEntity?) = callback.updateResult(goal)
            override fun onUpdateError(error: String) = callback.showError(0, error)
        }
    }

    fun onCreate() {
        initCompositeDisposable()
    }

    /**
     * Cancels pending updateUserGoal requests; it needs onCreate to have run first.
     */
    fun onDestroy() {
        disposeAll()
    }
}
