/*
 * Updates one meditation record on the server, either its diary text or its feeling value, and
 * passes the returned record or an error text to a PostUserLessonCallback on the main thread. Both
 * methods build a request with the stored user id and send it with the saved token and the record
 * id. They share the record field: onNext replaces it with a 2xx body and onComplete hands it to
 * onRecordUpdated. mCompositeDisposable is lateinit, so it must be set, directly or through
 * compositeDisposable, before either update starts, because onSubscribe adds to it.
 */
package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import app.bootstrap.ErrorHandlerFactory
import cn.allenex.flowtime.mvp.view.PostUserLessonCallback
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.database.model.UserMeditationRecordModel
import cn.allenex.flowtime.mvp.RetrofitHelper
import cn.allenex.flowtime.mvp.model.UserMeditationRecordUpdateDiaryRequest
import cn.allenex.flowtime.mvp.model.UserMeditationRecordUpdateFeelingRequest
import retrofit2.Response
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class PostUserLessonPresenter(var context: Context) {
    lateinit var mCompositeDisposable: CompositeDisposable
    /**
     * An alias of mCompositeDisposable: reading it before any assignment throws
     * UninitializedPropertyAccessException, and setting it replaces the container that later
     * subscriptions are added to.
     */
    var compositeDisposable: CompositeDisposable
        get() = mCompositeDisposable
        set(value) {
            mCompositeDisposable = value
        }
    var view: PostUserLessonCallback? = null
    /**
     * Shared by both updates and never cleared, so after a non-2xx response onComplete can pass
     * the record from an earlier update to onRecordUpdated.
     */
    var record: UserMeditationRecordModel? = null

    fun updateDiary(id: Int, diary: String?) {
        // The user id comes from AppPreferences, not from the record; id is passed separately to
        // the service call to pick the record.
        val request = UserMeditationRecordUpdateDiaryRequest(diary, AppPreferences.getInstance().userId)
        RetrofitHelper.getInstance(context)
            .createRetrofitService()
            .putUserLessonDiary(AppPreferences.getInstance().token, id, request)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onComplete() {
                    if (record != null) {
                        view?.onRecordUpdated(record!!)
                    }
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    val unifiedThrowable = ErrorHandlerFactory.create(context).handle(e)
                    view?.onFailure(unifiedThrowable.message ?: unifiedThrowable.toString())

                }

                override fun onNext(o: Any) {
                    val apiResponse = o as Response<*>
                    // Only values from 200 to 299 inclusive replace record; others go to the view
                    // as the value, a colon and message().
                    if (apiResponse.code() in 200..299) {
                        // The nullable cast lets a 2xx response with no body set record to null,
                        // and onComplete then calls nothing on the view.
                        record = apiResponse.body() as UserMeditationRecordModel?
                    } else {
                        view?.onFailure(apiResponse.code().toString() + ":" + apiResponse.message())
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    mCompositeDisposable.add(d)
                }

            })
    }

    fun updateFeeling(id: Int, feeling: Int?) {
        // feeling may be null and goes into the request unchanged.
        val request = UserMeditationRecordUpdateFeelingRequest(feeling, AppPreferences.getInstance().userId)
        RetrofitHelper.getInstance(context)
            .createRetrofitService()
            .putUserLessonFeeling(AppPreferences.getInstance().token, id, request)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                // Runs after both 2xx and non-2xx responses; only a non-null record reaches the
                // view.
                override fun onComplete() {
                    if (record != null) {
                        view?.onRecordUpdated(record!!)
                    }
                }

                // The text is the mapped throwable's message, or its toString() when the message
                // is null.
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    val unifiedThrowable = ErrorHandlerFactory.create(context).handle(e)
                    view?.onFailure(unifiedThrowable.message ?: unifiedThrowable.toString())

                }

                override fun onNext(o: Any) {
                    val apiResponse = o as Response<*>
                    // Only values from 200 to 299 inclusive replace record; others go to the view
                    // as the value, a colon and message().
                    if (apiResponse.code() in 200..299) {
                        // If two updates are in flight, both write this field, so an onComplete
                        // can pass whichever body arrived last.
                        record = apiResponse.body() as UserMeditationRecordModel?
                    } else {
                        view?.onFailure(apiResponse.code().toString() + ":" + apiResponse.message())
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    mCompositeDisposable.add(d)
                }

            })
    }
}
