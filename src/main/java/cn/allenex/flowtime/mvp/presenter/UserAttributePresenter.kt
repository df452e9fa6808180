/*
 * Sends a user's profile attributes to the server and reports the outcome to a UserDetailCallback.
 * updateUserDetail copies fields from a UserModel into a request entity, calls the update endpoint
 * on an IO thread and delivers the results on the main thread. Each subscription's Disposable goes
 * into mCompositeDisposable, so onCreate or initCompositeDisposable must run before any update,
 * and disposeAll cancels requests still pending. A successful response body is kept in userDetail
 * and handed to onUpdateSuccess when the stream completes, while non-200 codes and stream errors
 * go to onUpdateError.
 */
package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import app.bootstrap.ErrorHandlerFactory
import cn.allenex.flowtime.mvp.view.BaseView
import cn.allenex.flowtime.mvp.view.UserDetailCallback
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.database.model.UserModel
import cn.allenex.flowtime.mvp.RetrofitHelper
import cn.allenex.flowtime.mvp.model.UserDetailEntity
import cn.allenex.flowtime.mvp.model.UserDetailRequestEntity
import retrofit2.Response
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class UserAttributePresenter(var context: Context) {
    /**
     * Reading this before initCompositeDisposable throws UninitializedPropertyAccessException;
     * after disposeAll, RxJava disposes anything added to it at once, so onCreate must run again
     * before new requests.
     */
    lateinit var mCompositeDisposable: CompositeDisposable
    @JvmField var view: UserDetailCallback? = null
    /**
     * Holds the last successful response body and is never cleared, so a later 200 with a null
     * body reports this earlier value, or null if none exists.
     */
    var userDetail: UserDetailEntity? = null

    fun initCompositeDisposable() {
        mCompositeDisposable = CompositeDisposable()
    }

    fun updateUserDetail(detailId :Int, userModel :UserModel) {
        val userDetail = UserDetailRequestEntity()
        userDetail.Birth = userModel.birth
        userDetail.Gender = userModel.gender
        userDetail.WhenMeditationStart = userModel.medStart
        userDetail.WhenMeditationStartOffset = userModel.medOffset
        userDetail.Name = userModel.userName
        userDetail.MeditationOften = userModel.medOften
        userDetail.DeviceStatus = userModel.deviceStatus
        // Tags is a comma-separated list of integers, e.g. "3,7" becomes [3, 7]; a null or empty
        // string leaves Tags unset, and a piece that is not an integer, such as " 7", throws
        // NumberFormatException here, before any request is made.
        if (userModel.tags != null && userModel.tags != "") {
            if (!userModel.tags?.split(",").isNullOrEmpty()) {
                userDetail.Tags = userModel.tags.split(",").map { it.toInt() }
            }
        }

        // The auth token is read from AppPreferences on each call, so a token changed between
        // calls is picked up.
        RetrofitHelper.getInstance(context).createRetrofitService()
                .updateUserDetail(AppPreferences.getInstance().token, detailId, userDetail)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    // One flag per request, set by onNext and read by onComplete.
                    private var failed = false

                    override fun onSubscribe(d: Disposable) {
                        mCompositeDisposable.add(d)
                    }

                    override fun onNext(o: Any) {
                        val t = o as Response<*>
                        // Only exactly 200 counts as success, so a 201 or 204 takes the error
                        // branch.
                        if (t.code() == 200) {
                            val body = t.body()
                            if (body != null) {
                                // A null body leaves the previously stored userDetail in place.
                                this@UserAttributePresenter.userDetail = body as UserDetailEntity
                            }
                        } else {
                            failed = true
                            view?.onUpdateError("${t.code()}:${t.message()}")
                        }
                    }

                    // RxJava sends no onComplete after onError, so this is the only callback the
                    // view gets for a failed stream.
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        val handledException = ErrorHandlerFactory.create(context)
                                .handle(e)
                        // Falls back to the exception's string form when it carries no message.
                        view?.onUpdateError(handledException.message ?: "$handledException")
                    }

                    // onComplete runs even after a non-200 response was reported in onNext, so
                    // success is reported only when onNext did not report an error.
                    override fun onComplete() {
                        if (failed) return
                        view?.onUpdateSuccess(this@UserAttributePresenter.userDetail)
                    }

                })
    }

    fun attachView(view: BaseView<*>) {
        // Throws ClassCastException if the given view does not implement UserDetailCallback.
        this.view = view as UserDetailCallback
    }

    fun disposeAll() {
        mCompositeDisposable.dispose()
    }

    fun onCreate() {
        initCompositeDisposable()
    }

    fun setView(view: UserDetailCallback) {
        this.view = view
    }

    /**
     * Same request as updateUserDetail, with the same need for onCreate to have run.
     */
    fun updateUserAttribute(detailId: Int, userModel: UserModel) {
        updateUserDetail(detailId, userModel)
    }
}
