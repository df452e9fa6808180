/*
 * Tracks the request in mCompositeDisposable and handles the reply in two lambdas. A 2xx response
 * sends its body to onSucceed, while other codes and thrown errors go to onFailed.
 */
package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import app.bootstrap.ErrorHandlerFactory
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.mvp.RetrofitHelper
import cn.allenex.flowtime.mvp.model.TodayFreeLessonEntity
import cn.allenex.flowtime.mvp.view.BaseView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Loads today's free lessons (course_operations/free) for its view.
 */
class TodayFreePresenter(context: Context) {
    var mCompositeDisposable: CompositeDisposable = CompositeDisposable()
    /**
     * A generic BaseView, so success delivers the list through onSucceed.
     */
    var view: BaseView<List<TodayFreeLessonEntity>>? = null
    var context: Context = context

    fun loadTodayFree() {
        mCompositeDisposable.add(RetrofitHelper.getInstance(context).createRetrofitService()
            .getTodayFreeLessons(AppPreferences.getInstance().token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Any code from 200 to 299 passes the body unchanged. Other codes become text such
                // as "404:Not Found".
                if (it.code() in 200..299) view?.onSucceed(it.body()) else view?.onFailed(it.code().toString() + ":" + it.message())
            }, {
                // If the handled error has no message, the original throwable's toString is used.
                view?.onFailed(ErrorHandlerFactory.create(context).handle(it).message ?: it.toString())
            }))
    }
}
