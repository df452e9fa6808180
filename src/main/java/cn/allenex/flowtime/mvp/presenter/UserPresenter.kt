/*
 * Loads the users for the signed-in token and reports them to a UserApiCallback. The request runs
 * on an IO thread, and its Disposable is added to mCompositeDisposable, which the caller must set
 * through compositeDisposable before loadUser. A 2xx body is stored in users and delivered on
 * completion, while other codes and stream errors go to onError.
 */
package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import app.bootstrap.ErrorHandlerFactory
import cn.allenex.flowtime.mvp.view.UserApiCallback
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.mvp.RetrofitHelper
import cn.allenex.flowtime.mvp.model.UserEntity
import retrofit2.Response
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class UserPresenter(var context: Context) {
    var view: UserApiCallback? = null
    var users: MutableList<UserEntity>? = null
    var responseBody: ResponseBody? = null
    lateinit var mCompositeDisposable: CompositeDisposable
    /**
     * Same storage as mCompositeDisposable; reading it before any value is set throws
     * UninitializedPropertyAccessException.
     */
    var compositeDisposable: CompositeDisposable
        get() = mCompositeDisposable
        set(value) {
            mCompositeDisposable = value
        }

    fun loadUser() {
        RetrofitHelper.getInstance(context).createRetrofitService()
                .getUser(AppPreferences.getInstance().token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    override fun onSubscribe(d: Disposable) {
                        mCompositeDisposable.add(d)
                    }


                    override fun onNext(o: Any) {
                        val t = o as Response<*>
                        // Any 2xx code counts as success.
                        if (t.code() in 200..299) {
                            // Unchecked cast of the body; a null body stores null.
                            users = t.body() as MutableList<UserEntity>?
                        } else {
                            // users still holds any list from an earlier successful load, so
                            // onComplete can deliver that list after this error.
                            view?.onError("${t.code()}:${t.message()}")
                        }
                    }


                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        val handledException = ErrorHandlerFactory.create(context)
                                .handle(e)
                        // Falls back to the exception's string form when it carries no message.
                        view?.onError(handledException.message ?: "$handledException")
                    }

                    override fun onComplete() {
                        // Nothing is delivered when users is null, e.g. after a 2xx response with
                        // no body and no earlier load.
                        users?.let {
                            view?.onUsersLoaded(it)
                        }
                    }
                })
    }
}
