/*
 * Requests the unguided lessons and passes the reply, together with this presenter, to a new
 * UnguideLessonObserver. The request runs on the io scheduler and is observed on the main thread.
 */
package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import cn.allenex.flowtime.mvp.model.UnguideLessonEntity
import io.reactivex.disposables.CompositeDisposable
import cn.allenex.flowtime.mvp.view.UnguideLessonView
import app.observer.UnguideLessonObserver
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.mvp.RetrofitHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * State that UnguideLessonObserver reads and writes while this presenter loads through RetrofitService.
 */
class UnguideLessonPresenter(context: Context) {
    /**
     * Created at construction, so loadUnguideLesson needs no setup first.
     */
    var mCompositeDisposable: CompositeDisposable = CompositeDisposable()
    var view: UnguideLessonView? = null
    var context: Context = context
    /**
     * Null until a response is stored.
     */
    var unguideLessons: List<UnguideLessonEntity>? = null

    /**
     * Replaces any view that was set earlier.
     */
    fun setUnguideLessonView(view: UnguideLessonView) {
        this.view = view
    }

    /**
     * Each call starts a new request and does not cancel earlier ones.
     */
    fun loadUnguideLesson() {
        RetrofitHelper.getInstance(context).createRetrofitService()
            .getUnguideLesson(AppPreferences.getInstance().token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(UnguideLessonObserver(this))
    }
}
