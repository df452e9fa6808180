/*
 * Sends the request with the saved token on an IO thread and answers on the main thread through a
 * generic BaseView. A 2xx reply passes its body, which may be null, to onSucceed. Any other code
 * sends "code:message" to onFailed.
 */
package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import app.bootstrap.ErrorHandlerFactory
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.mvp.RetrofitHelper
import cn.allenex.flowtime.mvp.model.EditorPickLessonEntity
import cn.allenex.flowtime.mvp.view.BaseView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Loads the editors' picks (course_operations/editor_picks) for its view.
 */
class EditorPickLessonPresenter(context: Context) {
    var mCompositeDisposable: CompositeDisposable = CompositeDisposable()
    var view: BaseView<List<EditorPickLessonEntity>>? = null
    var context: Context = context

    fun loadEditorPicks() {
        // The subscription is kept in mCompositeDisposable, so clearing it cancels a pending load.
        mCompositeDisposable.add(RetrofitHelper.getInstance(context).createRetrofitService()
            .getEditorPickLessons(AppPreferences.getInstance().token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.code() in 200..299) view?.onSucceed(it.body()) else view?.onFailed(it.code().toString() + ":" + it.message())
            }, {
                // Uses the throwable's own toString when the handled error has no message.
                view?.onFailed(ErrorHandlerFactory.create(context).handle(it).message ?: it.toString())
            }))
    }
}
