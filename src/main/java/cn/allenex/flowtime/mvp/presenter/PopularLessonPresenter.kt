/*
 * Makes one request with the saved token and passes the raw body or an error text to a BaseView on
 * the main thread. The subscription is kept in a CompositeDisposable created with the presenter,
 * so no init call is needed first.
 */
package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import app.bootstrap.ErrorHandlerFactory
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.mvp.RetrofitHelper
import cn.allenex.flowtime.mvp.model.PopularLessonsEntity
import cn.allenex.flowtime.mvp.view.BaseView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Loads the popular lessons of each category (course_operations/popular_lesson) for its view.
 */
class PopularLessonPresenter(context: Context) {
    var mCompositeDisposable: CompositeDisposable = CompositeDisposable()
    var view: BaseView<List<PopularLessonsEntity>>? = null
    var context: Context = context

    fun loadPopularLessons() {
        mCompositeDisposable.add(RetrofitHelper.getInstance(context).createRetrofitService()
            .getPopularLesson(AppPreferences.getInstance().token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // A 2xx response passes body() as it is, even when it is null; any other code is
                // sent as the code, a colon and message().
                if (it.code() in 200..299) view?.onSucceed(it.body()) else view?.onFailed(it.code().toString() + ":" + it.message())
            }, {
                // When the mapped error has no message, the text is the original throwable's
                // toString(), not the mapped one's.
                view?.onFailed(ErrorHandlerFactory.create(context).handle(it).message ?: it.toString())
            }))
    }
}
