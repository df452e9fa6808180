package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import app.bootstrap.ErrorHandlerFactory
import views.NewLessonCallback
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.database.model.NewLessonModel
import cn.allenex.flowtime.mvp.RetrofitHelper
import ki.z
import rf.s_2
import tf.b_2
import tf.c_2

class NewLessonPresenter(var context: Context) {
    lateinit var mCompositeDisposable: b_2
    private var view: NewLessonCallback? = null
    /**
     * Null until a response in the 200..299 range arrives; onComplete passes it to the view even
     * when still null.
     */
    var lessons: List<NewLessonModel>? = null

    /**
     * The id may be null; it is forwarded to getCourseLesson unchanged.
     */
    fun loadLessons(id: Int?) {
        RetrofitHelper.getInstance(context)
            .createRetrofitService()
            .getCourseLesson(AppPreferences.getInstance().token, id)
            .subscribeOn(og.a_2.c)
            .observeOn(sf.a_2.a())
            .subscribe(object : s_2<Any> {
                override fun onComplete() {
                    // Runs even after an out-of-range response, so the view may get null after
                    // onFailure.
                    view?.onLessonsLoaded(lessons)
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    val unifiedThrowable = ErrorHandlerFactory.create(context).handle(e)
                    view?.onFailure(unifiedThrowable.message ?: unifiedThrowable.toString())

                }

                override fun onNext(o: Any) {
                    val apiResponse = o as z<*>
                    // Only values from 200 to 299 inclusive replace the lesson list; others are
                    // reported as the value, a colon and c().
                    if (apiResponse.a() in 200..299) {
                        lessons = apiResponse.b as List<NewLessonModel>
                    } else {
                        view?.onFailure(apiResponse.a().toString() + ":" + apiResponse.c())
                    }
                }

                override fun onSubscribe(d: c_2) {
                    // Requires mCompositeDisposable to have been assigned first; there is no
                    // initialiser in this class.
                    mCompositeDisposable.b(d)
                }

            })
    }
}
