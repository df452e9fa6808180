/*
 * Requests the relaxing sound lessons and hands the reply, along with this presenter, to a new
 * RelaxingSoundObserver. The request runs on the io scheduler and is observed on the main thread.
 */
package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import cn.allenex.flowtime.mvp.model.RelaxingSoundEntity
import io.reactivex.disposables.CompositeDisposable
import cn.allenex.flowtime.mvp.view.RelaxingSoundView
import app.observer.RelaxingSoundObserver
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.mvp.RetrofitHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * State that RelaxingSoundObserver reads and writes while this presenter loads through RetrofitService.
 */
class RelaxingSoundPresenter(context: Context) {
    /**
     * Created at construction, so load can be called without any setup step.
     */
    var mCompositeDisposable: CompositeDisposable = CompositeDisposable()
    var view: RelaxingSoundView? = null
    var context: Context = context
    /**
     * Null until a response is stored.
     */
    var relaxingSounds: List<RelaxingSoundEntity>? = null

    /**
     * Replaces any view that was set earlier.
     */
    fun setSoundView(view: RelaxingSoundView) {
        this.view = view
    }

    /**
     * Each call builds a new service and a new observer. Nothing here cancels a request that is
     * still pending.
     */
    fun load() {
        RetrofitHelper.getInstance(context).createRetrofitService()
            .getRelaxingSoundLesson(AppPreferences.getInstance().token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(RelaxingSoundObserver(this))
    }
}
