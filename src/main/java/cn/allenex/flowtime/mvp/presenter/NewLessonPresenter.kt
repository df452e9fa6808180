/*
 * Loads the lessons of one course with the saved token and passes the list, or an error text, to
 * the attached NewLessonCallback on the main thread. onNext keeps a 2xx body in lessons, and
 * onComplete then hands lessons to the view. mCompositeDisposable is lateinit and nothing here
 * assigns it, so a caller must set it before loadLessons, because onSubscribe adds each
 * subscription to it.
 */
package cn.allenex.flowtime.mvp.presenter

import cn.allenex.flowtime.mvp.view.BaseView
import android.content.Context
import app.bootstrap.ErrorHandlerFactory
import cn.allenex.flowtime.mvp.view.NewLessonCallback
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.database.model.NewLessonModel
import cn.allenex.flowtime.mvp.RetrofitHelper
import retrofit2.Response
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class NewLessonPresenter(var context: Context) {
    lateinit var mCompositeDisposable: CompositeDisposable
    var view: NewLessonCallback? = null
    /**
     * Not cleared between loads; a non-2xx response leaves the earlier list, or null, in place.
     */
    var lessons: List<NewLessonModel>? = null

    fun loadLessons(id: Int?) {
        RetrofitHelper.getInstance(context)
            .createRetrofitService()
            .getCourseLesson(AppPreferences.getInstance().token, id)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                // Also runs after a non-2xx response, so the view can get onFailure followed by
                // onLessonsLoaded with the previous list or null.
                override fun onComplete() {
                    view?.onLessonsLoaded(lessons)
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    val unifiedThrowable = ErrorHandlerFactory.create(context).handle(e)
                    view?.onFailure(unifiedThrowable.message ?: unifiedThrowable.toString())

                }

                override fun onNext(o: Any) {
                    val apiResponse = o as Response<*>
                    // Only values from 200 to 299 inclusive replace the lesson list; others are
                    // reported as the value, a colon and message().
                    if (apiResponse.code() in 200..299) {
                        lessons = apiResponse.body() as List<NewLessonModel>
                    } else {
                        view?.onFailure(apiResponse.code().toString() + ":" + apiResponse.message())
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    mCompositeDisposable.add(d)
                }

            })
    }

    fun attachView(view: BaseView<*>) {
        this.view = view as NewLessonCallback
    }

    /**
     * Passes the same id, which may be null, straight to loadLessons.
     */
    fun getNewLessons(id: Int?) {
        loadLessons(id)
    }
}
